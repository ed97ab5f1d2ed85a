package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.utils.ContactShowNameHelper;

/**
 * The base of a chat row for a message someone else sent: the check box of select mode, the sender's name
 * in a discussion, the burn-after-reading or normal look. Subclasses inflate their layout and give its views.
 */
public abstract class LeftBasicUserChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    protected boolean mSelectMode;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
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
        ChatItemViews.refreshSelect(getSelectView(), mSelectMode, message.select);
        TextView nameView = getNameView();
        if (null != nameView) {
            nameView.setVisibility(message.isFromDiscussionChat() ? VISIBLE : GONE);
            if (message.isFromDiscussionChat()) {
                nameView.setText(message.mMyName);
                ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams().setTextView(nameView)
                        .setUserId(message.from).setDomainId(message.mFromDomain).setDiscussionId(message.getDiscussionId()));
            }
        }
        ChatItemViews.hide(getSubTitleView());
        ChatItemViews.hide(getConfirmEmergencyView());
        ChatItemViews.hide(getMessageSourceView());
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
        ChatItemViews.refreshSelect(getSelectView(), mSelectMode, isSelect);
    }

    @Override
    public String getMsgId() {
        return null == getMessage() ? null : getMessage().deliveryId;
    }

    /** The look of a normal message. */
    protected void themeSkin() {
    }

    /** The look of a burn-after-reading message. */
    protected void burnSkin() {
    }

    protected abstract ImageView getSelectView();

    protected abstract TextView getNameView();

    protected abstract TextView getSubTitleView();

    protected abstract TextView getConfirmEmergencyView();

    protected abstract ImageView getAvatarView();

    protected abstract MessageSourceView getMessageSourceView();

    protected abstract ChatPostMessage getMessage();

    static class ChatItemViews {

        static void refreshSelect(ImageView selectView, boolean selectMode, boolean isSelect) {
            if (null == selectView) {
                return;
            }
            selectView.setVisibility(selectMode ? VISIBLE : GONE);
            selectView.setImageResource(isSelect ? R.drawable.ic_chat_item_selected : R.drawable.ic_chat_item_unselected);
        }

        static void hide(View view) {
            if (null != view) {
                view.setVisibility(GONE);
            }
        }
    }
}
