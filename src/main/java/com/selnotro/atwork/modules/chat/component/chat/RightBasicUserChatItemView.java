package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;

/**
 * The base of a chat row for a message the user sent: the check box of select mode, whether it is sent yet,
 * the burn-after-reading or normal look. Subclasses inflate their layout and give its views.
 */
public abstract class RightBasicUserChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    protected boolean mSelectMode;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }

    public void setChatItemClickListener(ChatItemClickListener listener) {
        mChatItemClickListener = listener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener listener) {
        mChatItemLongClickListener = listener;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        LeftBasicUserChatItemView.ChatItemViews.refreshSelect(getSelectView(), mSelectMode, message.select);
        ChatSendStatusView statusView = getChatSendStatusView();
        if (null != statusView) {
            statusView.setChatPostMessage(message);
        }
        LeftBasicUserChatItemView.ChatItemViews.hide(getMessageSourceView());
        if (message.mBurn) {
            burnSkin();
        } else {
            themeSkin();
        }
    }

    /** In select mode, tapping the check box ticks the message. */
    protected void registerListener() {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setOnClickListener(v -> {
                ChatPostMessage message = getMessage();
                if (mSelectMode && null != message) {
                    message.select = !message.select;
                    select(message.select);
                }
            });
        }
    }

    public void select(boolean isSelect) {
        LeftBasicUserChatItemView.ChatItemViews.refreshSelect(getSelectView(), mSelectMode, isSelect);
    }

    @Override
    public String getMsgId() {
        return null == getMessage() ? null : getMessage().deliveryId;
    }

    protected void themeSkin() {
    }

    protected void burnSkin() {
    }

    protected abstract ImageView getSelectView();

    protected abstract ChatSendStatusView getChatSendStatusView();

    protected abstract ImageView getAvatarView();

    protected abstract MessageSourceView getMessageSourceView();

    protected abstract ChatPostMessage getMessage();
}
