package com.velbevan.workplus.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnotro.atwork.R;

import java.util.Calendar;

/**
 * A sheet from the bottom of the screen for picking a date and a time of day, from now up to an
 * optional latest time. OK hands the chosen time (epoch millis) to the DateDialogOnClickListener.
 */
public class WorkplusBottomTimePicker extends BottomSheetDialogFragment {

    public interface DateDialogOnClickListener {
        void ok(long dateTime);
    }

    private static final String DATA_SELECTED_TIME = "DATA_SELECTED_TIME";
    private static final String DATA_MAX_TIME = "DATA_MAX_TIME";

    private DateDialogOnClickListener mDateDialogOnClickListener;

    public WorkplusBottomTimePicker() {
    }

    /**
     * @param selectedTime the time shown first
     * @param maxTime      the latest time that can be picked; 0 or less means no limit
     */
    public WorkplusBottomTimePicker(long selectedTime, long maxTime) {
        Bundle bundle = new Bundle();
        bundle.putLong(DATA_SELECTED_TIME, selectedTime);
        bundle.putLong(DATA_MAX_TIME, maxTime);
        setArguments(bundle);
    }

    public void setDataPickListener(DateDialogOnClickListener listener) {
        mDateDialogOnClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener does not survive a rebuild by the system, so such a sheet is closed.
        if (null != savedInstanceState) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_workplus_bottom_time_picker, container, false);
        DatePicker datePicker = view.findViewById(R.id.dp_time_picker_date);
        TimePicker timePicker = view.findViewById(R.id.tp_time_picker_time);
        timePicker.setIs24HourView(true);

        long now = System.currentTimeMillis();
        Bundle args = getArguments();
        long selectedTime = null == args ? now : args.getLong(DATA_SELECTED_TIME, now);
        final long maxTime = null == args ? 0 : args.getLong(DATA_MAX_TIME, 0);

        datePicker.setMinDate(now);
        if (0 < maxTime && maxTime >= now) {
            datePicker.setMaxDate(maxTime);
        }
        selectedTime = clamp(selectedTime, now, maxTime);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        view.findViewById(R.id.tv_time_picker_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_time_picker_ok).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            long dateTime = clamp(picked.getTimeInMillis(), System.currentTimeMillis(), maxTime);
            if (null != mDateDialogOnClickListener) {
                mDateDialogOnClickListener.ok(dateTime);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    private static long clamp(long time, long min, long max) {
        if (0 < max && time > max) {
            time = max;
        }
        return Math.max(time, min);
    }
}
