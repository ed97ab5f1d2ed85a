package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnotro.atwork.R;

/**
 * An icon with a red unread dot at its top right corner.
 */
public class UnreadImageView extends FrameLayout {

    private final ImageView mIvIcon;
    private final View mVDot;

    public UnreadImageView(Context context) {
        this(context, null);
    }

    public UnreadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_unread_image, this);
        mIvIcon = findViewById(R.id.iv_unread_icon);
        mVDot = findViewById(R.id.v_unread_dot);
    }

    public void setIcon(int resId) {
        mIvIcon.setImageResource(resId);
    }

    public void showDot() {
        mVDot.setVisibility(VISIBLE);
    }

    public void hideUnread() {
        mVDot.setVisibility(GONE);
    }
}
