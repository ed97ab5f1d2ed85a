package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

/**
 * Contact rows: avatar and name, with a tick to pick in select mode, or when each read (confirmed) in
 * read-time mode.
 */
public class ContactListArrayListAdapter extends ArrayAdapter<ShowListItem> {

    private final boolean mSelectMode;
    private boolean mReadTimeMode;

    public ContactListArrayListAdapter(Context context, boolean selectMode) {
        super(context, 0);
        mSelectMode = selectMode;
    }

    public void readTimeMode(boolean readTimeMode) {
        mReadTimeMode = readTimeMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null == convertView ? LayoutInflater.from(getContext()).inflate(R.layout.component_contact_list_item, parent, false) : convertView;
        ShowListItem contact = getItem(position);
        TextView title = view.findViewById(R.id.contact_list_item_title);
        TextView info = view.findViewById(R.id.contact_list_item_info);
        ImageView select = view.findViewById(R.id.chat_list_select);
        ContactInfoViewUtil.dealWithContactInitializedStatus(view.findViewById(R.id.contact_list_item_avatar), title, contact, false, true);
        long readTime = contact instanceof User ? ((User) contact).readTime : contact instanceof Employee ? ((Employee) contact).mReadTime : -1;
        boolean showTime = mReadTimeMode && 0 < readTime;
        info.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            info.setText(TimeUtil.getStringForMillis(readTime, TimeUtil.getTimeFormat6(getContext())));
        }
        select.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
        select.setImageResource(contact.isSelect() ? R.mipmap.icon_selected : R.mipmap.icon_seclect_no_circular);
        view.findViewById(R.id.contact_list_item_job).setVisibility(View.GONE);
        return view;
    }
}
