package com.selnotro.atwork.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

/**
 * A section title row of a list: left on gray, or centred on white.
 */
public class TitleItemView extends FrameLayout {

    public TextView mTvTitle;

    public TitleItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_title, this);
        mTvTitle = findViewById(R.id.tv_title_item);
        gray();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void center() {
        mTvTitle.setGravity(Gravity.CENTER);
    }

    public void left() {
        mTvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /** White background, dark text. */
    public void white() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.core_ui_white));
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.core_ui_text_primary));
    }

    /** Gray background, lighter text. */
    public void gray() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.core_ui_bg_gray));
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.core_ui_text_secondary));
    }
}
