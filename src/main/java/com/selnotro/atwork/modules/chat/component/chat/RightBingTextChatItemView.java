/*
 * Renders an outgoing bing text message as a right-side chat bubble with a sender title and the
 * message text. Each constructor inflates the layout into this view and then attaches listeners.
 * refreshItemView must bind a message before any click is handled, because every handler reads
 * mBingTextMessage, which stays null until then. A click on the bubble or on any of its three text
 * views goes to one handler: in select mode it toggles the message's select flag, otherwise it
 * passes the message to the item click listener. A long click reaches the long-click listener only
 * when select mode is off.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.utils.ThemeResourceHelper;

public class RightBingTextChatItemView extends RightBasicUserChatItemView {

    private ImageView mAvatarView;
    private ImageView mSelectView;
    private LinearLayout mLLChatRightContent;
    private TextView mTvContent;
    private TextView mTvTitle;
    private TextView mTvJump;

    private BingTextMessage mBingTextMessage;


    public RightBingTextChatItemView(Context context) {
        super(context);
        // findViews must run before registerListener, because registerListener attaches handlers
        // to the views that findViews looks up; in the other order those fields would still be
        // null.
        findViews();
        registerListener();
    }


    public RightBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }


    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the inflater attaches the layout to this view and returns
        // it, so convertView is this view and the lookups below search the inflated tree.
        View convertView = inflater.inflate(R.layout.chat_right_bing_text_message, this);
        mLLChatRightContent = (LinearLayout) convertView.findViewById(R.id.ll_chat_right_content);
        mAvatarView = (ImageView) convertView.findViewById(R.id.chat_right_text_avatar);
        mSelectView = (ImageView) convertView.findViewById(R.id.right_text_select);

        mTvTitle = convertView.findViewById(R.id.tv_title);
        mTvContent = convertView.findViewById(R.id.tv_content);
        mTvJump = convertView.findViewById(R.id.tv_click_jump);
    }


    @Override
    protected void registerListener() {
        // Calling super first keeps whatever listeners the base item view attaches.
        super.registerListener();

        // A view with a click listener consumes its own taps, so a tap on a child would not reach
        // the container's listener; registering the same handler on each child lets the whole
        // bubble respond.
        mLLChatRightContent.setOnClickListener(v -> handleClick());
        mTvContent.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());


        // Each long-click result is passed straight back to Android: true consumes the press,
        // false in select mode leaves it unhandled.
        mLLChatRightContent.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvContent.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvTitle.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvJump.setOnLongClickListener(v -> {
            return handleLongClick();
        });

    }

    private boolean handleLongClick() {
        if (!mSelectMode) {
            // Unlike the click listener, this listener is used without a null check, so it must be
            // set before the user long-presses while select mode is off.
            mChatItemLongClickListener.bingLongClick(mBingTextMessage);
            return true;
        }
        return false;
    }

    private void handleClick() {
        if (mSelectMode) {
            // in select mode a click toggles the selection instead of opening the bing
            mBingTextMessage.select = !mBingTextMessage.select;

            // select applies the new flag to this row's display; for example, a flag of false
            // becomes true and select(true) is called.
            this.select(mBingTextMessage.select);
        } else {
            // If no click listener is set, a tap outside select mode does nothing.
            if (null != mChatItemClickListener) {
                mChatItemClickListener.bingClick(mBingTextMessage);
            }
        }
    }


    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        // Only a BingTextMessage may be bound to this view; any other ChatPostMessage makes the
        // cast throw ClassCastException.
        mBingTextMessage = (BingTextMessage) chatPostMessage;

        // A discussion id is passed only when the bing was sent to a discussion; for a one-to-one
        // bing it stays null.
        String discussionId = null;
        if (ParticipantType.Discussion == mBingTextMessage.mToType) {
            discussionId = mBingTextMessage.to;
        }

        // The builder collects the target TextView, the sender id and domain, the optional
        // discussion and a placeholder title string, and BingManager then sets mTvTitle from them.
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingTextMessage.from)
                .setDomainId(mBingTextMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(AtworkApplicationLike.getResourceString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        mTvContent.setText(mBingTextMessage.mContent);
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    /**
     * Returning null tells the base class that this bubble has no message-source view.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mBingTextMessage;
    }

    /**
     * This item has no send-status view, so null is returned to the base class.
     */
    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @Override
    protected void themeSkin() {
        super.themeSkin();

        // After the base styling, the right-bubble background is applied to the content container.
        ThemeResourceHelper.setChatRightViewColorBg9Drawable(this.mLLChatRightContent);

    }

    @Override
    protected void burnSkin() {
        super.burnSkin();
        // Burn skin applies the same right-bubble background as the theme skin, so this bubble
        // looks the same in both modes.
        ThemeResourceHelper.setChatRightViewColorBg9Drawable(this.mLLChatRightContent);

    }
}
