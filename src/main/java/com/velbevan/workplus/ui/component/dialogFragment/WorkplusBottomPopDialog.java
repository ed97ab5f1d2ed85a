package com.velbevan.workplus.ui.component.dialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnotro.atwork.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A sheet from the bottom of the screen listing text choices, with a cancel row below them. A tap
 * on a choice hands its text to the BottomPopDialogOnClickListener and closes the sheet; the
 * cancel row, the back key and a tap outside cancel it.
 */
public class WorkplusBottomPopDialog extends BottomSheetDialogFragment {

    public interface BottomPopDialogOnClickListener {
        void onDialogOnClick(String text);
    }

    public interface BottomPopDialogOnCancelListener {
        void onCancel();
    }

    private String[] mItems = new String[0];
    private String mTitle;
    private final Map<Integer, Integer> mIndexColors = new HashMap<>();
    private final Map<String, Integer> mValueColors = new HashMap<>();

    private BottomPopDialogOnClickListener mOnClickListener;
    private BottomPopDialogOnCancelListener mOnCancelListener;

    public void refreshData(String[] items) {
        mItems = null == items ? new String[0] : items;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Colours the choice at this index. */
    public void setItemTextColor(int index, int color) {
        mIndexColors.put(index, color);
    }

    /** Colours the choice with this text. */
    public void setItemTextValueColor(String value, int color) {
        mValueColors.put(value, color);
    }

    public void setItemOnListener(BottomPopDialogOnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnCancelListener(BottomPopDialogOnCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The choices and listeners live only in this instance; a sheet rebuilt by the system
        // would have neither, so it is closed instead.
        if (null != savedInstanceState) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_workplus_bottom_pop, container, false);

        TextView tvTitle = view.findViewById(R.id.tv_bottom_pop_title);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
            tvTitle.setVisibility(View.VISIBLE);
        }

        LinearLayout llItems = view.findViewById(R.id.ll_bottom_pop_items);
        for (int i = 0; i < mItems.length; i++) {
            final String item = mItems[i];
            TextView tvItem = (TextView) inflater.inflate(R.layout.item_bottom_pop_dialog, llItems, false);
            tvItem.setText(item);
            Integer color = mIndexColors.containsKey(i) ? mIndexColors.get(i) : mValueColors.get(item);
            if (null != color) {
                tvItem.setTextColor(color);
            }
            tvItem.setOnClickListener(v -> {
                if (null != mOnClickListener) {
                    mOnClickListener.onDialogOnClick(item);
                }
                dismissAllowingStateLoss();
            });
            llItems.addView(tvItem);
        }

        view.findViewById(R.id.tv_bottom_pop_cancel).setOnClickListener(v -> {
            if (null != getDialog()) {
                getDialog().cancel();
            }
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != mOnCancelListener) {
            mOnCancelListener.onCancel();
        }
    }
}
