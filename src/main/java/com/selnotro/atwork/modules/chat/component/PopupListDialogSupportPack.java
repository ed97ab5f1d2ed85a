package com.selnotro.atwork.modules.chat.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A dialog listing choices (the argument DATA_ITEMS_LIST); the one tapped is told by its text.
 */
public class PopupListDialogSupportPack extends DialogFragment {

    public interface OnListItemClickListener {
        void onListItemClick(String item);
    }

    private OnListItemClickListener mOnListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = null == getArguments() ? null : getArguments().getStringArrayList("DATA_ITEMS_LIST");
        String[] choices = null == items ? new String[0] : items.toArray(new String[0]);
        return new AlertDialog.Builder(requireContext()).setItems(choices, (dialog, which) -> {
            if (null != mOnListItemClickListener) {
                mOnListItemClickListener.onListItemClick(choices[which]);
            }
        }).create();
    }
}
