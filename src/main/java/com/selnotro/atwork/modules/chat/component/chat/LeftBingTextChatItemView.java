/*
 * Shows a received bing text message as a left-side chat bubble, filling a title, the message text
 * and a confirm dot on top of the shared left user item. Each constructor inflates the layout and
 * caches its views before it wires the listeners. refreshItemView must then bind a message before
 * a tap is handled, because the handlers, the dot query and getMessage all read the cached
 * BingTextMessage. Taps on the container, title, content and jump views all lead to one click
 * handler and one long-click handler. In select mode these toggle selection; otherwise they pass
 * the message to the item listeners.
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

import java.util.UUID;

public class LeftBingTextChatItemView extends LeftBasicUserChatItemView{

    private ImageView mSelectView;
    private ImageView mAvatarView;
    private TextView mTvName;
    private ImageView mIvDot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvJump;

    /**
     * Message bound by the latest refreshItemView; null until the first bind, and shared by the
     * click handlers, the confirm-dot query and getMessage.
     */
    private BingTextMessage mBingTextMessage;


    private LinearLayout mLLChatLeftContent;


    public LeftBingTextChatItemView(Context context) {
        super(context);

        // findViews has to run before registerListener, which dereferences the cached views and
        // would throw a NullPointerException if they were still null.
        findViews();

        registerListener();
    }

    public LeftBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViews();

        registerListener();

    }


    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this item, so the returned view is
        // this item and the lookups below search its subtree.
        View view = inflater.inflate(R.layout.chat_left_bing_text_message, this);
        mLLChatLeftContent = view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mSelectView = view.findViewById(R.id.left_text_select);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvJump = view.findViewById(R.id.tv_click_jump);
        mIvDot = view.findViewById(R.id.iv_dot);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        //单击事件
        mLLChatLeftContent.setOnClickListener(v -> handleClick());
        mTvContent.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());

        //长按时间
        mLLChatLeftContent.setOnLongClickListener(v -> handleLongClick());
        mTvContent.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());
    }

    /**
     * Outside select mode the long press goes to bingLongClick and true consumes it; in select
     * mode false leaves the press unhandled.
     */
    private boolean handleLongClick() {
        if (!mSelectMode) {
            mChatItemLongClickListener.bingLongClick(mBingTextMessage);
            return true;
        }
        return false;
    }

    /**
     * In select mode a tap flips the message's select flag and redraws from it, e.g. false becomes
     * true and select(true) is called; otherwise the message goes to bingClick, or the tap is
     * ignored when no listener is set.
     */
    private void handleClick() {
        if (mSelectMode) {
            mBingTextMessage.select = !mBingTextMessage.select;
            select(mBingTextMessage.select);
            return;
        }
        if (null != mChatItemClickListener) {
            mChatItemClickListener.bingClick(mBingTextMessage);
        }
    }



    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        // The cast assumes only BingTextMessage instances are bound to this view; any other
        // ChatPostMessage type throws ClassCastException.
        mBingTextMessage = (BingTextMessage) message;

        // Only a message addressed to a discussion passes its target id as the discussion id; for
        // any other target type it stays null.
        String discussionId = null;
        if (ParticipantType.Discussion == mBingTextMessage.mToType) {
            discussionId = mBingTextMessage.to;
        }

        // Passes the title view to BingManager.setReadableTitle together with the sender, the
        // sender domain, the optional discussion id and the receive-title template.
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingTextMessage.from)
                .setDomainId(mBingTextMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(AtworkApplicationLike.getResourceString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        refreshConfirmDot();
        mTvContent.setText(mBingTextMessage.mContent);
    }


    private void refreshConfirmDot() {
        // Each refresh stamps the dot with a new random tag, and the callback applies its result
        // only while that tag is unchanged. If the view is bound to message A (tag t1) and then
        // rebound to B (tag t2) before A's query returns, A's answer sees t2 and is ignored, so a
        // stale result cannot change B's dot.
        String flag = UUID.randomUUID().toString();
        mIvDot.setTag(flag);
        BingManager.getInstance().querySelfConfirm(mBingTextMessage.mBingId, hadConfirm -> {
            if (flag.equals(mIvDot.getTag())) {
                // A confirmed bing hides the dot with GONE, which also frees its space; an
                // unconfirmed one shows it.
                if (hadConfirm) {
                    mIvDot.setVisibility(GONE);
                } else {
                    mIvDot.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    /**
     * This item returns null for the sub title, confirm-emergency and message source views, so
     * none of these is supplied to the base item.
     */
    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Null until refreshItemView has bound a message.
        return mBingTextMessage;
    }


}
