/*
 * Shows a notice that a red envelope's amount was returned, with the delivery time, the formatted
 * amount, the conversation kind and a source line naming the conversation. refreshItemView fills
 * in the time and amount and clears the source view's tag. It then branches on the conversation
 * type to set the type label and the source text. The source text comes from the stored
 * conversation name when one exists. Otherwise it is looked up: through a readable-name helper for
 * users, or through an asynchronous discussion query for discussions. The tag holds a random token
 * for each discussion query, so a reply that arrives after the view has been rebound is ignored.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.UUID;

public class RedEnvelopeRollbackNoticeView extends LinearLayout implements ChatDetailItemDataRefresh {

    private TextView mTvTime;

    private TextView mTvMoney;

    private TextView mTvType;

    private TextView mTvSource;


    private RedEnvelopeRollbackNoticeChatMessage mRedEnvelopeRollbackNoticeChatMessage;


    public RedEnvelopeRollbackNoticeView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeRollbackNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    private void findView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.chat_red_envelope_rollback, this);

        mTvTime = contentView.findViewById(R.id.tv_time);
        mTvMoney = contentView.findViewById(R.id.tv_money);
        mTvType = contentView.findViewById(R.id.tv_type);


        mTvSource = contentView.findViewById(R.id.tv_source);


    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mRedEnvelopeRollbackNoticeChatMessage = (RedEnvelopeRollbackNoticeChatMessage) chatPostMessage;

        // The delivery time is formatted with a pattern taken from the current context.
        mTvTime.setText(TimeUtil.getStringForMillis(mRedEnvelopeRollbackNoticeChatMessage.deliveryTime, TimeUtil.getTimeFormat2(getContext())));

        mTvMoney.setText(WalletHelper.getShowFortune(mRedEnvelopeRollbackNoticeChatMessage.mTransactionAmount));

        // Clearing the tag makes any discussion query still pending from an earlier bind fail its
        // token check, so it cannot overwrite the text; the other paths never set a tag.
        mTvSource.setTag(null);


        // Only the Discussion and User types are handled; for any other type, mTvType and
        // mTvSource keep the text from the message this view showed before.
        if (ParticipantType.Discussion == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.discussion_red_envelope);

            refreshDiscussionSourceView();

        } else if (ParticipantType.User == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.user_red_envelope);

            refreshUserSourceView();

        }



    }

    private void refreshUserSourceView() {
        // When a conversation name is stored, the text is formatted right away; otherwise the name
        // is resolved from the conversation id, used as the user id, together with the transaction
        // domain id.
        if(!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(AtworkApplicationLike.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));

        } else {

            // The helper receives the target TextView and the template string instead of finished
            // text, so writing mTvSource is left to ContactShowNameHelper.
            SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(mRedEnvelopeRollbackNoticeChatMessage.mConversationId)
                    .setDomainId(mRedEnvelopeRollbackNoticeChatMessage.mTransactionDomainId)
                    .setTextView(mTvSource)
                    .setTitleHolder(AtworkApplicationLike.getResourceString(R.string.send_receiver_red_envelope));

            ContactShowNameHelper.setReadableNames(setReadableNameParams);
        }
    }



    private void refreshDiscussionSourceView() {
        if(!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(AtworkApplicationLike.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));

        } else {
            // Each query gets a new token as the view's tag. For example, if this view is rebound
            // to message B while the query for message A is pending, the tag is replaced or
            // cleared. A's onSuccess then finds that its uuid does not match and leaves B's text
            // unchanged.
            String uuid = UUID.randomUUID().toString();
            mTvSource.setTag(uuid);

            DiscussionManager.getInstance().queryDiscussion(getContext(), mRedEnvelopeRollbackNoticeChatMessage.mConversationId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                @Override
                public void onSuccess(Discussion discussion) {
                    // Calling equals on the captured uuid also handles a tag that was cleared to
                    // null.
                    if(uuid.equals(mTvSource.getTag())) {
                        mTvSource.setText(AtworkApplicationLike.getResourceString(R.string.send_receiver_red_envelope, discussion.mName));
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // On failure the source text is left as it was and only the shared error
                    // handler runs.
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public String getMsgId() {
        // This requires refreshItemView to have run first, because the message field is null until
        // then.
        return mRedEnvelopeRollbackNoticeChatMessage.deliveryId;
    }
}
