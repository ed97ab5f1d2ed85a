package com.selnotro.atwork.modules.group.adaptar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked, in the bar over a picker; a long press takes one off.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final SelectContactHeadItemView.RemoveContactListener mRemoveContactListener;
    private final List<ShowListItem> mContacts = new ArrayList<>();

    public HorizontalListViewAdapter(Context context, SelectContactHeadItemView.RemoveContactListener removeContactListener) {
        mContext = context;
        mRemoveContactListener = removeContactListener;
    }

    public void clear() {
        mContacts.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<? extends ShowListItem> contacts) {
        mContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public ShowListItem getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectContactHeadItemView view = convertView instanceof SelectContactHeadItemView ? (SelectContactHeadItemView) convertView : new SelectContactHeadItemView(mContext);
        ShowListItem contact = mContacts.get(position);
        view.refresh(contact);
        view.setOnLongClickListener(v -> {
            mRemoveContactListener.removeContact(contact);
            return true;
        });
        return view;
    }
}
