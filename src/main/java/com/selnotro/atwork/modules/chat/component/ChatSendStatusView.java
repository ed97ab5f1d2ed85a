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
import com.selnotro.atwork.inter.ReSendListener;

/**
 * Beside a message the user sent: a spinner while it is being sent, a red "!" when sending failed (tap it
 * to send again), nothing once it is sent.
 */
public class ChatSendStatusView extends FrameLayout {

    private final ProgressBar mProgressBar;

    private final TextView mTvFailed;

    private ChatPostMessage mChatPostMessage;

    private ReSendListener mReSendListener;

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
        mTvFailed.setOnClickListener(v -> {
            if (null != mReSendListener && null != mChatPostMessage) {
                mReSendListener.reSend(mChatPostMessage);
            }
        });
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mTvFailed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        sendOk();
    }

    public void setChatPostMessage(ChatPostMessage message) {
        mChatPostMessage = message;
        mProgressBar.setVisibility(ChatStatus.Sending == message.chatStatus ? VISIBLE : GONE);
        mTvFailed.setVisibility(ChatStatus.Not_Send == message.chatStatus ? VISIBLE : GONE);
    }

    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    /** Shows the message as sent. */
    public void sendOk() {
        mProgressBar.setVisibility(GONE);
        mTvFailed.setVisibility(GONE);
    }
}
