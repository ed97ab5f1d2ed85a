package com.selnotro.atwork.component;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user pick one string of a list; the current choice is checked. A tap reports the
 * position and the string, then closes the dialog.
 */
public class CommonPopSelectListDialogFragment extends DialogFragment {

    public interface OnClickItemListener {
        void onClick(int position, String value);
    }

    private CommonPopSelectData mData;
    private OnClickItemListener mOnClickItemListener;

    public void setData(CommonPopSelectData data) {
        mData = data;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The choices and the listener live only in this instance; a dialog rebuilt by the system
        // would have neither, so it is closed instead.
        if (null != savedInstanceState || null == mData || null == mData.mItemList) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String[] items = null == mData || null == mData.mItemList ? new String[0] : mData.mItemList.toArray(new String[0]);
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            if (null != items[i] && items[i].equals(mData.mItemSelected)) {
                checked = i;
                break;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    if (null != mOnClickItemListener) {
                        mOnClickItemListener.onClick(which, items[which]);
                    }
                    dismissAllowingStateLoss();
                })
                .create();
    }
}
