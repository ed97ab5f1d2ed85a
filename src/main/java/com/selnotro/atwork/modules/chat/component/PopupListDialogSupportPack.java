package com.selnotro.atwork.modules.chat.component;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;

import java.util.ArrayList;

/**
 * A dialog listing the items given in the arguments ("DATA_ITEMS_LIST"); a tap closes it, then the
 * listener hears which item was tapped.
 */
public class PopupListDialogSupportPack extends DialogFragment {

    public static final String DATA_ITEMS_LIST = "DATA_ITEMS_LIST";

    /** Tells the tapped item's text; implement either method. */
    public interface OnListItemClickListener {
        default void onItemClick(String item) {
        }

        default void onListItemClick(String item) {
            onItemClick(item);
        }
    }

    private OnListItemClickListener mOnListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = null == getArguments() ? null : getArguments().getStringArrayList(DATA_ITEMS_LIST);
        ListView listView = new ListView(requireContext());
        listView.setId(R.id.popup_list);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, null == items ? new ArrayList<>() : items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (null != mOnListItemClickListener) {
                mOnListItemClickListener.onListItemClick(items.get(position));
            }
        });
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(listView);
        return dialog;
    }
}
