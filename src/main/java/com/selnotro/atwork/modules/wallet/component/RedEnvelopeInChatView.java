/*
 * Renders the red envelope bubble inside a chat: refreshView shows the sender's remark, or a
 * default greeting when it is empty, then picks the action label from the message state. The label
 * depends on whether the chat is one-to-one or a discussion, whether the current user sent it, and
 * the snapped-up, expired and grabbed-money fields; a message of neither chat type leaves the
 * label as it was.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

public class RedEnvelopeInChatView extends RelativeLayout{
    private TextView mTvCongratulations;

    private TextView mTvHandleRedEnvelope;



    public RedEnvelopeInChatView(Context context) {
        super(context);

        initViews();
    }

    public RedEnvelopeInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search inside it.
        View view = inflater.inflate(R.layout.component_red_envelope_in_chat, this);


        mTvCongratulations = (TextView) view.findViewById(R.id.tv_congratulations);

        mTvHandleRedEnvelope = (TextView) view.findViewById(R.id.tv_handle_red_envelope);


    }


    /**
     * The message must be non-null; its remark decides the greeting and its other fields decide
     * the status label.
     */
    public void refreshView(RedEnvelopeChatMessage redEnvelopeChatMessage) {

        if(StringUtils.isEmpty(redEnvelopeChatMessage.mRemark)){
            mTvCongratulations.setText(WalletHelper.getDefaultCongratulations());

        }else{
            mTvCongratulations.setText(redEnvelopeChatMessage.mRemark);
        }

        refreshRedEnvelopeStatusView(redEnvelopeChatMessage);


    }


    /**
     * Checks run in a fixed order and stop at the first match; for example, a received one-to-one
     * envelope that is both snapped up and expired shows the grabbed text, not the rollback text.
     */
    private void refreshRedEnvelopeStatusView(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        //一对一聊天
        if(redEnvelopeChatMessage.isFromUserChat()){
            //say you
            if(User.isYou(BaseApplicationLike.baseContext, redEnvelopeChatMessage.from)){

                //红包已经被领取
                if(redEnvelopeChatMessage.mSnappedUp){
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);

                    return;
                }

                setViewClickCheckText(redEnvelopeChatMessage);
            //not say you
            }else{

                //红包已经被领取
                if(redEnvelopeChatMessage.mSnappedUp){
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);

                    return;
                }

                if(redEnvelopeChatMessage.mRedEnvelopeExpired){
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);

                    return;
                }

                mTvHandleRedEnvelope.setText(R.string.click_to_gain);
            }

            //群聊天
        }else if(redEnvelopeChatMessage.isFromDiscussionChat()){


            if(redEnvelopeChatMessage.mSnappedUp){
                mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed_out);
                return;
            }


            // With no positive mGrabbedMoney, the label is the rollback text if expired and the
            // gain prompt otherwise; any positive amount leads to the check prompt whatever the
            // expiry flag says.
            if(0 >= redEnvelopeChatMessage.mGrabbedMoney){

                if(redEnvelopeChatMessage.mRedEnvelopeExpired){
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);
                    return;
                }

                mTvHandleRedEnvelope.setText(R.string.click_to_gain);
            }else{
                setViewClickCheckText(redEnvelopeChatMessage);
            }

        }
    }

    /**
     * Both branches set click_to_check, so the shown text does not depend on the
     * discussion-from-me test.
     */
    private void setViewClickCheckText(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        //从群聊中发出
        if(WalletHelper.isFromDiscussionChatAndFromMe(redEnvelopeChatMessage)){
            //点查看领取详情
            mTvHandleRedEnvelope.setText(R.string.click_to_check);

        }else{

            mTvHandleRedEnvelope.setText(R.string.click_to_check);
        }
    }
}
