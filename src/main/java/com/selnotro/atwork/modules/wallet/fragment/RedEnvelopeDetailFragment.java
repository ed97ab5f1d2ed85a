/*
 * Shows the details of one red envelope: a header with the sender's avatar, name, envelope type,
 * the amount the current user grabbed and the remark, then a list of grab records and a status
 * line from the server. The envelope comes either from a chat message in the arguments or from a
 * bare envelope id. The message, when present, fills the header at once; otherwise the header
 * waits for the server result. getRedEnvelopeDetailShow picks which source the header methods
 * read. One server query is sent when the view is created; its result corrects the stored
 * message's flags, decides whether the resend bar shows, and fills the status line and list.
 * Resending clones the message and sends it, and a local broadcast carrying the sent delivery ids
 * confirms the send and triggers persistence.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.adapter.GrabRedEnvelopeInfoAdapter;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RedEnvelopeDetailFragment extends BackHandledFragment {


    private View mVTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRvGrabbedInfo;
    private View mVTitleBarBottomLine;
    /**
     * Inflated on its own in findHeader and added to the adapter as a header view, so the header
     * scrolls together with the grab records.
     */
    private View mVHeaderRedEnvelopeDetail;

    private ImageView mIvAvatar;

    private TextView mTvName;

    private TextView mTvAction;
    private TextView mTvMoneyInfo;
    private TextView mTvUnit;
    private TextView mTvCongratulations;
    private TextView mTvCheckAccount;
    private TextView mTvGrabbedStatus;

    private GrabRedEnvelopeInfoAdapter mGrabRedEnvelopeInfoAdapter;
    /**
     * The same list instance is handed to the adapter, so appending to it here and calling
     * notifyDataSetChanged is how records reach the screen.
     */
    private List<RedEnvelopeGrabbedInfo> mRedEnvelopeGrabbedInfoList;
    /**
     * When non-null this message takes priority over mRemoteResult for the header, supplies the
     * transaction id for the query, and is the source cloned on resend.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;
    /**
     * Only used as the query id when no message was passed in.
     */
    private String mRedEnvelopeId;
    private FrameLayout mFlNotifyRedEnvelope;
    private TextView mTvNotifyRedEnvelope;
    private ProgressDialogHelper mProgressDialogHelper;
    /**
     * Set only in onSuccess and only when no message was passed, making it the header source in
     * that case.
     */
    private QueryRedEnvelopeGainDetailResponseJson.Result mRemoteResult;
    /**
     * The clone currently being resent; the broadcast receiver compares its deliveryId with the
     * confirmed ids.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageReSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initData fills the message and creates the list before initRefreshUI
        // reads the message for the header, and initAdapter must wrap that list before
        // refreshGrabbedInfo's callback appends to it and notifies the adapter.
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerBroadcast();
        initData();
        initRefreshUI();
        initAdapter();
        refreshGrabbedInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerBroadcast in onViewCreated so the receiver stops touching this
        // fragment's views once they are gone.
        unregisterBroadcast();
    }

    /**
     * Runs only after the broadcast confirms delivery: it stores the resent clone through
     * ChatDaoService, then announces it as a received message so chat views pick it up.
     */
    private void updatedRedEnvelopeChatMessageResend() {

        ChatDaoService.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseContext, mRedEnvelopeChatMessageReSend);
        ChatMessageHelper.notifyMessageReceived(mRedEnvelopeChatMessageReSend);
    }

    @Override
    protected void findViews(View view) {
        mVTitleBar =  view.findViewById(R.id.v_title_bar_common);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mRvGrabbedInfo = view.findViewById(R.id.rv_grabbed_info);
        mVTitleBarBottomLine = view.findViewById(R.id.v_line_bottom);
        mFlNotifyRedEnvelope = view.findViewById(R.id.fl_notify_red_envelope);
        mTvNotifyRedEnvelope = view.findViewById(R.id.tv_notify_red_envelope);

        findHeader();
        // One dialog is shared by the server query and the resend flow, and both show and dismiss
        // it.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void findHeader() {

        // Inflated without a parent because it is not attached here; initAdapter hands it to the
        // adapter as the list header.
        mVHeaderRedEnvelopeDetail = LayoutInflater.from(getActivity()).inflate(R.layout.layout_red_envelope_detail_header, null);
        mIvAvatar = mVHeaderRedEnvelopeDetail.findViewById(R.id.iv_avatar);
        mTvName = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_name);

        mTvAction = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_action);
        mTvMoneyInfo = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_money_info);
        mTvUnit = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_unit);
        mTvCongratulations = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_congratulations);
        mTvCheckAccount = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_check_account);
        mTvGrabbedStatus = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_grabbed_status);
    }


    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(action)) {

                // Ids of messages reported as sent. The reaction below happens only when a resend
                // is pending and its fresh deliveryId is among them. Broadcasts for other messages
                // are ignored.
                List<String> msgIdList = intent.getStringArrayListExtra("DATA_MSG_IDS");

                if (null != mRedEnvelopeChatMessageReSend && msgIdList.contains(mRedEnvelopeChatMessageReSend.deliveryId)) {
                    updatedRedEnvelopeChatMessageResend();
                    mProgressDialogHelper.dismiss();
                    toast(R.string.send_red_envelope_successfully);

                }

            }
        }
    };



    private void registerListener() {
        // Opens the user's wallet. This link is only visible when the user grabbed a positive
        // amount (see refreshGrabbedMoneyUI).
        mTvCheckAccount.setOnClickListener(v -> {
            Intent intent = MyWalletActivity.getIntent(getActivity());
            startActivity(intent);
        });

        mIvBack.setOnClickListener(v -> onBackPressed());

        // The notify bar is only made visible when shouldShowNotifyView is true, which requires
        // mRedEnvelopeChatMessage to be non-null, so the message is available inside this handler.
        mTvNotifyRedEnvelope.setOnClickListener(v -> {

            // Throttles resends per transaction id. A rejected attempt only shows a toast, and
            // neither the dialog nor a send happens.
            if(!WalletService.getInstance().isSendLegal(mRedEnvelopeChatMessage.mTransactionId)) {
                toast(R.string.handle_too_frequent);
                return;
            }



            mProgressDialogHelper.show();

            try {
                // The clone leaves the original message untouched. The new delivery time and a
                // random UUID deliveryId make it a separate chat message, and that id is what the
                // broadcast receiver later matches. The dialog stays up until that confirmation
                // arrives.
                mRedEnvelopeChatMessageReSend = (RedEnvelopeChatMessage)mRedEnvelopeChatMessage.clone();
                mRedEnvelopeChatMessageReSend.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                mRedEnvelopeChatMessageReSend.deliveryId = UUID.randomUUID().toString();
                ChatSendOnMainViewService.sendNewMessageToIM(null, mRedEnvelopeChatMessageReSend);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Without arguments both the message and the id stay null, so getTransactionId returns null
     * and the header methods skip until a server result arrives.
     */
    private void initData() {
        mRedEnvelopeGrabbedInfoList = new ArrayList<>();
        Bundle bundle = getArguments();


        if (null != bundle) {
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage)bundle.getSerializable("DATA_RED_ENVELOPE_MESSAGE");
            mRedEnvelopeId = bundle.getString("DATA_RED_ENVELOPE_ID");
        }
    }


    /**
     * Returns the local message when one was passed in. Otherwise it returns the server result,
     * which is null until onSuccess stores it. Each header refresh method returns early on null.
     */
    private IRedEnvelopeDetailInterface getRedEnvelopeDetailShow() {
        if (null != mRedEnvelopeChatMessage) {
            return mRedEnvelopeChatMessage;
        }

        return mRemoteResult;
    }

    private void initAdapter() {
        mGrabRedEnvelopeInfoAdapter = new GrabRedEnvelopeInfoAdapter(mRedEnvelopeGrabbedInfoList);
        // The header takes the adapter's first position, ahead of the grab records.
        mGrabRedEnvelopeInfoAdapter.addHeaderView(mVHeaderRedEnvelopeDetail);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRvGrabbedInfo.setLayoutManager(layoutManager);
        mRvGrabbedInfo.setAdapter(mGrabRedEnvelopeInfoAdapter);
    }


    private void initRefreshUI() {
        // Restyles the shared title bar for the red envelope page: a fixed red background, a white
        // back icon and title, and no bottom divider.
        mVTitleBar.setBackgroundColor(Color.parseColor("#C73E41"));

        mIvBack.setImageResource(R.mipmap.icon_back_white);
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.white));

        mVTitleBarBottomLine.setVisibility(View.GONE);
        mTvTitle.setText(R.string.red_envelop);

        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());

        // Fills the header from the local message right away; with no message this is a no-op
        // until the server answers.
        refreshRedEnvelopeInfoView();
    }


    /**
     * Gives the list bottom padding equal to the notify bar's height, so the last records are not
     * hidden under the bar. The height is read in a pre-draw callback because the bar has no
     * measured height right after becoming visible. The listener removes itself so it runs once.
     * Returning false cancels that frame, and the next frame draws with the new padding.
     */
    private void adjustRecyclerViewPadding(){
        mFlNotifyRedEnvelope.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRvGrabbedInfo.setPadding(0, 0, 0, mFlNotifyRedEnvelope.getHeight());
                mFlNotifyRedEnvelope.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Called from initRefreshUI and again from onSuccess when the header source switches to the
     * server result.
     */
    private void refreshRedEnvelopeInfoView() {
        refreshActionView();

        setNameView();
        refreshAvatarView();
        refreshGrabbedMoneyUI();
        refreshRemarkView();
    }


    private void refreshAvatarView() {
        IRedEnvelopeDetailInterface chatMessage = getRedEnvelopeDetailShow();

        if (null == chatMessage) {
            return;
        }

        // Avatar is resolved from the sender's user id and domain id of whichever source
        // getRedEnvelopeDetailShow returns.
        AvatarHelper.setUserAvatarById(mIvAvatar, chatMessage.getSenderId() ,chatMessage.getSenderDomainId(), false, true);
    }

    private void refreshRemarkView() {

        IRedEnvelopeDetailInterface chatMessage = getRedEnvelopeDetailShow();

        if (null == chatMessage) {
            return;
        }


        mTvCongratulations.setText(chatMessage.getRemark());
    }

    private void refreshActionView() {
        IRedEnvelopeDetailInterface chatMessage = getRedEnvelopeDetailShow();

        if (null == chatMessage) {
            return;
        }

        // A rule that is neither EQUIVALENT nor RANDOM leaves the action text as the layout
        // provides it.
        if (RedEnvelopeRule.EQUIVALENT == chatMessage.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.normal_red_envelope);

        } else if (RedEnvelopeRule.RANDOM == chatMessage.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.lucky_red_envelope);
        }
    }

    private void refreshGrabbedMoneyUI() {
        IRedEnvelopeDetailInterface chatMessage = getRedEnvelopeDetailShow();

        if (null == chatMessage) {
            return;
        }

        // A grabbed amount of zero or less hides the amount, unit and wallet link together. For
        // example, a sender viewing an envelope they did not grab would get 0 here and see none of
        // the three.
        if(0l >= chatMessage.getGrabbedMoney(BaseApplicationLike.baseContext)) {

            mTvMoneyInfo.setVisibility(View.GONE);
            mTvUnit.setVisibility(View.GONE);
            mTvCheckAccount.setVisibility(View.GONE);
            return;
        }

        // The raw amount is formatted by WalletHelper.getShowFortune before display; the unit view
        // shows the coin name set in initRefreshUI.
        mTvMoneyInfo.setText(WalletHelper.getShowFortune(chatMessage.getGrabbedMoney(BaseApplicationLike.baseContext)));

        mTvMoneyInfo.setVisibility(View.VISIBLE);
        mTvUnit.setVisibility(View.VISIBLE);
        mTvCheckAccount.setVisibility(View.VISIBLE);
    }

    private void setNameView() {
        IRedEnvelopeDetailInterface chatMessage = getRedEnvelopeDetailShow();

        if (null == chatMessage) {
            return;
        }

        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(chatMessage.getSenderId())
                .setDomainId(chatMessage.getSenderDomainId())
                .setTextView(mTvName);

        // For discussion messages the receiver id is passed as the discussion id, so the sender's
        // name is resolved in that discussion's context.
        if (chatMessage.isFromDiscussionChat()) {
            params.setDiscussionId(chatMessage.getReceiverId());
        }

        ContactShowNameHelper.setReadableNames(params);
    }

    private void refreshGrabbedInfo() {
        // Queries by the message's transaction id when a message exists, otherwise by the id from
        // the arguments.
        CheckRedEnvelopeGainDetailRequestJson requestJson = CheckRedEnvelopeGainDetailRequestJson.newInstance()
                .setEnvelopeId(getTransactionId());

        mProgressDialogHelper.show();
        WalletService.queryRedEnvelopeGainDetail(requestJson, new BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result>() {
            @Override
            public void onSuccess(QueryRedEnvelopeGainDetailResponseJson.Result result) {

                mProgressDialogHelper.dismiss();
                // Runs first so the local message's grabbed money and status flags are corrected
                // before the notify bar and status line are decided.
                checkRedEnvelopeMessage(result);


                if (shouldShowNotifyView(result)) {
                    mFlNotifyRedEnvelope.setVisibility(View.VISIBLE);
                    adjustRecyclerViewPadding();

                } else {
                    mFlNotifyRedEnvelope.setVisibility(View.GONE);
                }

                // With a local message the header was already filled in initRefreshUI, and
                // calibrateRedEnvelopeMessage refreshes the money part. Without one, the server
                // result becomes the header source here.
                if (null == mRedEnvelopeChatMessage) {
                    mRemoteResult = result;
                    refreshRedEnvelopeInfoView();
                }

                refreshGrabbedStatusView(result);
                setGrabbedAdapterDiscussionId();
                // Records are appended to the list shared with the adapter, then the adapter is
                // told to redraw.
                mRedEnvelopeGrabbedInfoList.addAll(result.mGrabbedInfoList);
                mGrabRedEnvelopeInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();

                // On failure the status line is hidden and the error is handed to ErrorHandleUtil;
                // the list stays empty.
                mTvGrabbedStatus.setVisibility(View.GONE);
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }


    private void setGrabbedAdapterDiscussionId() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();

        if (null == redEnvelopeDetailShow) {
            return;
        }

        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            mGrabRedEnvelopeInfoAdapter.setDiscussionId(redEnvelopeDetailShow.getReceiverId());
        }
    }

    private String getTransactionId() {
        if (mRedEnvelopeChatMessage != null) {
            return mRedEnvelopeChatMessage.mTransactionId;
        }

        return mRedEnvelopeId;
    }

    /**
     * The resend bar appears only for the user's own envelope in a discussion chat that is neither
     * expired (by server result or local flag) nor fully grabbed. For example, with 3 of 5 shares
     * grabbed and nothing expired it shows, and at 5 of 5 it hides.
     */
    private boolean shouldShowNotifyView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return false;
        }

        if (result.isExpired()) {
            return false;
        }

        return mRedEnvelopeChatMessage.isFromDiscussionChat()
                && User.isYou(BaseApplicationLike.baseContext, mRedEnvelopeChatMessage.from)
                && !isGrabbedOut(result) && !mRedEnvelopeChatMessage.mRedEnvelopeExpired;
    }

    private void refreshGrabbedStatusView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();

        if (null == redEnvelopeDetailShow) {
            return;
        }

        //简化处理, redEnvelopeDetailShow 用来分发单聊 还是群聊逻辑, result 用来填入服务端返回结果
        if (redEnvelopeDetailShow.isFromDiscussionChat()) {

            if (isGrabbedOut(result)) {
                //群公告红包的抢完了
                mTvGrabbedStatus.setText(getStrings(R.string.red_envelope_grabbed_out_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));

            } else {

                //群公告红包的领取状态
                String grabbedMemberInfo = result.mGrabbedInfoList.size() + "/" + result.mCount;
                String grabbedMoneyInfo = getGrabbedMoneyInfo(result);
                String coinName = WalletHelper.getAssetCoinNameCompatible();

                mTvGrabbedStatus.setText(getStrings(R.string.discussion_red_envelope_grabbed_status, grabbedMemberInfo, grabbedMoneyInfo, coinName));
            }

        } else if (User.isYou(BaseApplicationLike.baseContext, redEnvelopeDetailShow.getSenderId())) {
            //lucky_money_send

            if (isGrabbedOut(result)) {
                //你的红包领完了的消息通知
                mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_grabbed_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
            } else {

                //你的红包对方还没领取的消息通知
                mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_not_grab, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
            }


        } else {
            //别人的红包, 已领取的消息通知
            mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_self_grabbed_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
        }



        mTvGrabbedStatus.setVisibility(View.VISIBLE);
    }

    private boolean isGrabbedOut(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        // Fully grabbed when the record count reaches the share count; with mCount 5, five records
        // give true and four give false.
        return result.mGrabbedInfoList.size() >= result.mCount;
    }

    /**
     * Sums the grabbed amounts in raw units and shows them against the envelope total. For
     * example, records of 100 and 250 with total 1000 become the formatted values of 350 and 1000
     * joined by "/".
     */
    private String getGrabbedMoneyInfo(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        long grabbedTotal = 0;

        for (RedEnvelopeGrabbedInfo grabbedInfo : result.mGrabbedInfoList) {
            grabbedTotal = grabbedTotal + grabbedInfo.mAmount;
        }

        return WalletHelper.getShowFortune(grabbedTotal) + "/" + WalletHelper.getShowFortune(result.mAmount);
    }

    @Override
    protected boolean onBackPressed() {
        // Closes the page directly, so back never falls through to other handling.
        finish();


        return false;
    }

    /**
     * Syncs the local message with the server result. The snapped-up and expired flags are only
     * ever switched on here, each through WalletHelper, and only when the local flag is still off
     * and the server says otherwise.
     */
    private void checkRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }

        calibrateRedEnvelopeMessage(result);

        if (!mRedEnvelopeChatMessage.mSnappedUp && isGrabbedOut(result)) {
            WalletHelper.updateSnappedUpStatus(mRedEnvelopeChatMessage);
        }

        if (!mRedEnvelopeChatMessage.mRedEnvelopeExpired && result.isExpired()) {
            WalletHelper.updateRedEnvelopeExpiredStatus(mRedEnvelopeChatMessage);
        }
    }

    private void calibrateRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }
        // Only fills in the grabbed amount when the local value is not positive. The user's own
        // record from the server result becomes the amount, is persisted through WalletHelper, and
        // the header money view is refreshed. If the user has no record, nothing changes.
        if (0l >= mRedEnvelopeChatMessage.mGrabbedMoney) {
            RedEnvelopeGrabbedInfo myGrabbedInfo = result.findMyGrabbedInfo(BaseApplicationLike.baseContext);

            if (null != myGrabbedInfo) {
                mRedEnvelopeChatMessage.mGrabbedMoney = myGrabbedInfo.mAmount;
                WalletHelper.updateGrabbedMoney(mRedEnvelopeChatMessage, mRedEnvelopeChatMessage.mGrabbedMoney);

                refreshGrabbedMoneyUI();
            }
        }
    }


}
