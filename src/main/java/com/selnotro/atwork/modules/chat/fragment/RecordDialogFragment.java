package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;

/**
 * What shows while a voice reply is held down: recording, "let go to cancel", or too short.
 */
public class RecordDialogFragment extends DialogFragment {

    public enum Mode {
        RECORDING, CANCEL, TOO_SHORT
    }

    private Mode mMode = Mode.RECORDING;
    private TextView mTvTip;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_record_voice, container, false);
        mTvTip = view.findViewById(R.id.tv_record_tip);
        mMode = Mode.RECORDING;
        refresh();
        return view;
    }

    public void switchMode(Mode mode) {
        mMode = mode;
        refresh();
    }

    /** Whether letting go now cancels the recording. */
    public boolean getRecordViewStatus() {
        return Mode.CANCEL == mMode;
    }

    private void refresh() {
        if (null == mTvTip) {
            return;
        }
        mTvTip.setText(Mode.CANCEL == mMode ? R.string.record_release_to_cancel : Mode.TOO_SHORT == mMode ? R.string.recored_too_short : R.string.record_slide_up_to_cancel);
    }
}
