package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Beside a message the user sent: a spinner while it is being sent, a red "!" when sending failed, nothing
 * once it is sent.
 */
public class ChatSendStatusView extends FrameLayout {

    private final ProgressBar mProgressBar;

    private final TextView mTvFailed;

    public ChatSendStatusView(Context context) {
        this(context, null);
    }

    public ChatSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        mTvFailed = new TextView(context);
        mTvFailed.setText("!");
        mTvFailed.setTextColor(Color.WHITE);
        mTvFailed.setBackgroundColor(Color.RED);
        mTvFailed.setGravity(Gravity.CENTER);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mTvFailed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh(ChatStatus.Sended);
    }

    public void refresh(ChatPostMessage message) {
        refresh(message.chatStatus);
    }

    public void refresh(ChatStatus status) {
        mProgressBar.setVisibility(ChatStatus.Sending == status ? VISIBLE : GONE);
        mTvFailed.setVisibility(ChatStatus.Not_Send == status ? VISIBLE : GONE);
    }
}
