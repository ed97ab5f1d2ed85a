package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A picked contact in the bar of those picked: its name.
 */
public class SelectContactHeadItemView extends TextView {

    public interface RemoveContactListener {
        void removeContact(ShowListItem contact);
    }

    public SelectContactHeadItemView(Context context) {
        super(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.common_blue_bg));
    }

    public void refresh(ShowListItem contact) {
        setText(contact.getTitle());
    }
}
