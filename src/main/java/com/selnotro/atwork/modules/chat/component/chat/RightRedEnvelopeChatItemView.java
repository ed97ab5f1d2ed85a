/*
 * Displays a red envelope message sent by the current user on the right side of the chat. Both
 * constructors inflate the layout into this view before wiring listeners, because the listeners
 * are attached to views that the inflation creates. refreshItemView stores the bound message, and
 * the click handlers and the base-class getters all act on whichever message was bound most
 * recently. Selection mode, which the base class owns, decides whether a tap toggles selection or
 * goes to the item click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

public class RightRedEnvelopeChatItemView extends RightBasicUserChatItemView {

    private ImageView mIvAvatar;
    private ImageView mIvSelect;
    private RedEnvelopeInChatView mViewRedEnvelope;
    private TextView mTvCheckDetail;
    private ChatSendStatusView mChatSendStatusView;

    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;

    public RightRedEnvelopeChatItemView(Context context) {
        super(context);
        // Must run before registerListener, which sets listeners on mViewRedEnvelope and
        // mTvCheckDetail; those fields are null until this call assigns them.
        findView();
        registerListener();
    }

    public RightRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    private void findView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search the inflated children.
        View view = inflater.inflate(R.layout.chat_right_red_envelope, this);

        mIvAvatar = (ImageView) view.findViewById(R.id.chat_right_red_envelope_avatar);
        mIvSelect = view.findViewById(R.id.right_red_envelope_select);
        mViewRedEnvelope = view.findViewById(R.id.view_red_envelope_in_chat);
        mTvCheckDetail = view.findViewById(R.id.tv_check_detail);
        mChatSendStatusView = view.findViewById(R.id.chat_right_red_envelope_send_status);
    }

    @Override
    protected void registerListener() {
        // Calls the base class first so its listeners stay in place before the red envelope
        // listeners are added.
        super.registerListener();
        mViewRedEnvelope.setOnClickListener(v -> handleClick());

        mViewRedEnvelope.setOnLongClickListener(v -> handleLongClick());
        mTvCheckDetail.setOnClickListener(v -> {
            // Opens the detail screen for the message bound by the last refreshItemView call, not
            // the message that was bound when this listener was created.
            Intent redEnvelopeDetailIt = RedEnvelopeDetailActivity.getIntent(getContext(), mRedEnvelopeChatMessage);
            getContext().startActivity(redEnvelopeDetailIt);
        });

    }

    /**
     * Outside selection mode the long press is consumed by returning true; in selection mode it
     * returns false and leaves the event unconsumed.
     */
    private boolean handleLongClick() {
        if(!mSelectMode) {
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage);
            return true;
        }
        return false;
    }

    private void handleClick() {
        if(mSelectMode) {
            // The flag is stored on the message object, so the selection stays with the message
            // rather than with this view; select then shows the new state.
            mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
            select(mRedEnvelopeChatMessage.select);

        } else {
            if(null != mChatItemClickListener) {
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }

        }
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        // The cast requires this view to be bound only to RedEnvelopeChatMessage instances; any
        // other ChatPostMessage type throws ClassCastException.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) message;
        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);

        /**
         * 如果为讨论组时，自己发的,仅自己可见
         */
        if (WalletHelper.isFromDiscussionChatAndFromMe(mRedEnvelopeChatMessage)) {
            mTvCheckDetail.setVisibility(VISIBLE);

        } else {
            // GONE rather than INVISIBLE, so the hidden link takes up no layout space.
            mTvCheckDetail.setVisibility(GONE);
        }
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This item inflates no message source view, so it has none to hand to the base class.
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mRedEnvelopeChatMessage;
    }
}
