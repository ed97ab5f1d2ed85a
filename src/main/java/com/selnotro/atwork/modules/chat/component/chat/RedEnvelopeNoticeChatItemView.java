/*
 * Shows a one-line notice that a red envelope was grabbed, as an item in the chat list. The
 * constructor inflates the layout and caches its text view. refreshItemView casts the message and
 * displays its mSessionShowTitle, and getMsgId returns the delivery id of the message bound most
 * recently.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;

public class RedEnvelopeNoticeChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    private TextView mTvNotice;


    /**
     * This field stays null until refreshItemView runs, so getMsgId needs at least one refresh
     * first.
     */
    public RedEnvelopeGrabNoticeChatMessage mRedEnvelopeGrabNoticeChatMessage;

    public RedEnvelopeNoticeChatItemView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // Any other message type fails this cast with a ClassCastException.
        mRedEnvelopeGrabNoticeChatMessage = (RedEnvelopeGrabNoticeChatMessage) chatPostMessage;

        mTvNotice.setText(mRedEnvelopeGrabNoticeChatMessage.mSessionShowTitle);

    }

    private void findView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.chat_red_envelope_grabbed_notice_message, this);
        mTvNotice = contentView.findViewById(R.id.tv_notice);

    }

    @Override
    public String getMsgId() {
        return mRedEnvelopeGrabNoticeChatMessage.deliveryId;
    }
}
