/*
 * Shows an incoming red-envelope chat message inside a left-aligned user chat row. Each
 * constructor inflates the layout, caches its child views and then attaches click handlers to the
 * envelope widget. Later, refreshItemView casts the bound message and passes it to that widget. A
 * click toggles the message's selection flag when the parent's select mode is on; otherwise it
 * goes to the parent's click listener. The getter overrides give the base class this layout's
 * avatar, name, subtitle and select views, and null for views this layout lacks.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;

public class LeftRedEnvelopeChatItemView extends LeftBasicUserChatItemView {

    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;



    private RedEnvelopeInChatView mViewRedEnvelope;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private ImageView mIvSelect;







    public LeftRedEnvelopeChatItemView(Context context) {
        super(context);
        // findViews must run before registerListener, because registerListener dereferences
        // mViewRedEnvelope, which only findViews assigns; in the reverse order it would throw a
        // NullPointerException.
        findViews();
        registerListener();
    }

    public LeftRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }


    /**
     * find views by their ids
     */
    private void findViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this view passed as the root, the inflated layout is attached as its children and
        // this item itself is returned, so the lookups below search this item's own tree.
        View contentView = inflater.inflate(R.layout.chat_left_red_envelope, this);

        this.mIvAvatar = (ImageView) contentView.findViewById(R.id.chat_left_red_envelope_avatar);
        this.mTvName = (TextView) contentView.findViewById(R.id.chat_left_red_envelope_username);
        this.mTvSubTitle = (TextView) contentView.findViewById(R.id.chat_left_red_envelope_sub_title);
        this.mIvSelect = (ImageView) contentView.findViewById(R.id.left_red_envelope_select);

        this.mViewRedEnvelope = (RedEnvelopeInChatView) contentView.findViewById(R.id.view_red_envelope_in_chat);
    }




    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The base refresh runs first; a message that is not a RedEnvelopeChatMessage then fails
        // the cast with a ClassCastException.
        super.refreshItemView(chatPostMessage);

        // The cast message is kept because the click handlers and getMessage read it after
        // binding.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) chatPostMessage;

        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);

    }


    @Override
    protected void registerListener() {
        super.registerListener();

        mViewRedEnvelope.setOnClickListener(v -> handleClick());

        mViewRedEnvelope.setOnLongClickListener(v -> handleLongClick());

    }


    /**
     * Outside select mode the long press is consumed by returning true; in select mode it returns
     * false and leaves the press unhandled.
     */
    private boolean handleLongClick() {
        if (!mSelectMode) {
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage);
            return true;
        }
        return false;
    }

    private void handleClick() {
        if (mSelectMode) {
            // The selection flag is stored on the message object itself, and select then updates
            // the row to match the new value.
            mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
            select(mRedEnvelopeChatMessage.select);
        } else {
            if (mChatItemClickListener != null) {
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }
        }
    }


    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


    @Override
    protected ChatPostMessage getMessage() {
        return mRedEnvelopeChatMessage;
    }
}
