/*
 * Shows one service menu entry as a row of centered text inside this LinearLayout. The constructor
 * inflates the row layout once and keeps its TextView. refreshView can then be called again and
 * again to set the entry's localized name and the text width.
 */
package com.selnotro.atwork.component.popview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;

public class PopTextViewItemView extends LinearLayout {
    private TextView text;

    public PopTextViewItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * Because the layout is inflated with this view as its root, inflate returns this view, so
     * findViewById searches the newly added children.
     */
    private void initView() { text = (TextView) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_text_item, this).findViewById(R.id.list_view_item_text); }

    public void refreshView(ServiceApp.ServiceMenu value, int width, int textMarginFromEdge) {
        text.setText(value.getNameI18n(BaseApplicationLike.baseContext));
        // The existing params object is changed in place, so the width is set without replacing
        // the layout params.
        ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
        layoutParams.width = width;
        // The value -1 means centering only. Any other value also centers the text and sets an
        // 8-pixel horizontal padding, and the value itself is not used anywhere else.
        if(-1 == textMarginFromEdge) {
            text.setGravity(Gravity.CENTER);
        } else {
            text.setGravity(Gravity.CENTER);
            text.setPadding(8, text.getPaddingTop(), 8, text.getPaddingBottom());
        }
    }
}
