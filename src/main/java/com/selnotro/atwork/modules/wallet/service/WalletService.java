/*
 * Wraps the wallet's synchronous network calls in background tasks and reports each outcome to a
 * listener on the main thread. Most public async methods run one or two WalletSyncNetService calls
 * in doInBackground; onPostExecute then either hands the response to the listener or passes the
 * failed HttpResult to NetworkHttpResultErrorHandler. Changing the mobile and the forced password
 * reset first verify a secure code and feed the returned captcha key into a second call. Giving
 * red envelopes also posts a chat message into the target session, and records a send time in the
 * singleton's map, which isSendLegal reads to allow one send per ten minutes per key.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.MultiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one piece of instance state, the send-time map; every other operation is a static method
 * that uses the shared application context from BaseApplicationLike.
 */
public class WalletService {

    /**
     * Lazily created by getInstance; only the send-time map lives on the instance, so static
     * callers reach it through getInstance.
     */
    public static WalletService sInstance = null;
    /**
     * Monitor for the second null check in getInstance; the map methods lock the instance itself
     * instead.
     */
    private static Object sLock = new Object();

    /**
     * 记录发送红包的时间
     */
    public HashMap<String, Long> mLastRedEnvelopeSendTimeMap = new HashMap<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance. Later calls skip the lock once sInstance is set.
     */
    public static WalletService getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new WalletService();
                }
            }
        }
        return sInstance;
    }

    /**
     * True when more than ten minutes (600000 ms) have passed since the last recorded send for
     * this key. A key never recorded is treated as sent at -1, so the difference is the whole
     * clock value and the check passes. Example: recorded at 1000000, checked at 1300000: 300000
     * is not above 600000, so false; at 1600001 the gap is 600001 and the result is true.
     */
    public synchronized boolean isSendLegal(final String chatId) {
        Long lastSendTime = mLastRedEnvelopeSendTimeMap.get(chatId);

        if (null == lastSendTime) {
            lastSendTime = -1L;
        }

        return 1000 * 60 * 10 < System.currentTimeMillis() - lastSendTime;
    }

    /**
     * Overwrites any earlier time for the key, so only the latest send counts toward the
     * ten-minute window.
     */
    public synchronized void updateLastSendTime(final String chatId) {
        mLastRedEnvelopeSendTimeMap.put(chatId, System.currentTimeMillis());
    }

    /**
     * After this, isSendLegal returns true for every key until updateLastSendTime is called again.
     */
    public synchronized void clear() {
        mLastRedEnvelopeSendTimeMap.clear();
    }


    /**
     * Callback for isBindMobile: onLongLoading signals that a remote query has started, and
     * onResult delivers the final bind state.
     */
    public interface OnBindMobileResultListener{
        void onResult(boolean bindState);

        void onLongLoading();
    }

    /**
     * Answers from the cached account when it already says bound, calling onResult(true) at once
     * with no network call. A missing cache or one marked unbound falls through to a remote query,
     * because the cached value may be stale.
     */
    public static void isBindMobile(OnBindMobileResultListener onBindMobileResultListener) {
        Context context = BaseApplicationLike.baseContext;

        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(context);
        if(null != walletAccount && walletAccount.isBind()) {
            onBindMobileResultListener.onResult(true);
            return;
        }



        // Called before the query starts so the caller can show progress; it is not called on the
        // cached fast path.
        onBindMobileResultListener.onLongLoading();

        // The remote query also saves the fetched account into PersonalShareInfo, so a later call
        // may take the cached fast path.
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                onBindMobileResultListener.onResult(walletAccount.isBind());
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Any network failure is reported as unbound; the error code and message are not
                // passed on.
                onBindMobileResultListener.onResult(false);
            }
        });
    }


    /**
     * Two dependent calls run one after the other on the worker thread: the secure code is
     * verified, and its response's captcha key is sent with the pay password to change the mobile.
     * The listener only learns whether the whole chain succeeded.
     */
    public static void modifyWalletMobile(String payPassword, VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                HttpResult verifyResult = WalletSyncNetService.verifyWalletMobileSecureCode(BaseApplicationLike.baseContext, verifyWalletMobileSecureCodeRequestJson);
                // If verification fails the modify call is never made, and the verify result is
                // returned so the error handler reports that failure.
                if (verifyResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson = (VerifyWalletMobileSecureCodeResponseJson) verifyResult.resultResponse;
                    ModifyMobileRequestJson modifyMobileRequestJson = ModifyMobileRequestJson.newInstance()
                            .setPassword(payPassword)
                            .setCaptchaKey(verifyWalletMobileSecureCodeResponseJson.mResult.mCaptchaKey);
                    HttpResult serviceResult = WalletSyncNetService.modifyWalletMobile(BaseApplicationLike.baseContext, modifyMobileRequestJson);
                    return serviceResult;

                }
                return verifyResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                // Runs on the main thread; the HttpResult is either the modify result or the
                // failed verify result.
                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The listener receives only the inner mResult of the response, not the whole response object.
     */
    public static void queryRedEnvelopeGainDetail(CheckRedEnvelopeGainDetailRequestJson checkRedEnvelopeGainDetailRequestJson, BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result> baseNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                return WalletSyncNetService.queryRedEnvelopeGainDetail(BaseApplicationLike.baseContext, checkRedEnvelopeGainDetailRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    QueryRedEnvelopeGainDetailResponseJson queryRedEnvelopeGainDetailResponseJson = (QueryRedEnvelopeGainDetailResponseJson) httpResult.resultResponse;
                    baseNetWorkListener.onSuccess(queryRedEnvelopeGainDetailResponseJson.mResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Single grab request; on success the listener gets the full response object.
     */
    public static void doGrabRedEnvelopeRemote(GrabRedEnvelopeRequestJson grabRedEnvelopeRequestJson, BaseNetWorkListener<GrabRedEnvelopeResponseJson> baseNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                return WalletSyncNetService.grabRedEnvelope(BaseApplicationLike.baseContext, grabRedEnvelopeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    GrabRedEnvelopeResponseJson grabRedEnvelopeResponseJson = (GrabRedEnvelopeResponseJson) httpResult.resultResponse;
                    baseNetWorkListener.onSuccess(grabRedEnvelopeResponseJson);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The chat message is built and sent on the worker thread only after the server accepts the
     * envelope, so a failed request sends no message and leaves localResult unset.
     */
    public static void giveRedEnvelope(GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson, BaseNetWorkListener<RedEnvelopeChatMessage> baseNetWorkListener) {
        new AsyncTask<Void, Void, MultiResult<RedEnvelopeChatMessage>>() {

            @Override
            protected MultiResult<RedEnvelopeChatMessage> doInBackground(Void... params) {
                Context context = BaseApplicationLike.baseContext;
                MultiResult<RedEnvelopeChatMessage> multiResult = new MultiResult<>();

                HttpResult httpResult = WalletSyncNetService.giveRedEnvelope(context, giveRedEnvelopeRequestJson);
                multiResult.httpResult = httpResult;

                if (httpResult.isRequestSuccess()) {
                    sendRedEnvelopeIM(multiResult, giveRedEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<RedEnvelopeChatMessage> multiResult) {
                // On success localResult holds the message sendRedEnvelopeIM built; on failure
                // only the HttpResult is passed to the error handler.
                if(multiResult.httpResult.isRequestSuccess()) {
                    baseNetWorkListener.onSuccess(multiResult.localResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Same flow as giveRedEnvelope, but one server call covers several discussions and yields one
     * chat message per result entry.
     */
    public static void giveMultiDiscussionsRedEnvelope(GiveMultiDiscussionRedEnvelopeRequestJson GiveMultiDiscussionRedEnvelopeRequestJson, BaseNetWorkListener<List<RedEnvelopeChatMessage>> baseNetWorkListener) {
        new AsyncTask<Void, Void, MultiResult<List<RedEnvelopeChatMessage>>>() {

            @Override
            protected MultiResult<List<RedEnvelopeChatMessage>> doInBackground(Void... params) {
                MultiResult<List<RedEnvelopeChatMessage>> multiResult = new MultiResult<>();

                HttpResult httpResult = WalletSyncNetService.giveMultiDiscussionRedEnvelope(BaseApplicationLike.baseContext, GiveMultiDiscussionRedEnvelopeRequestJson);
                multiResult.httpResult = httpResult;

                if (httpResult.isRequestSuccess()) {
                    sendMultiRedEnvelopeIM(multiResult, GiveMultiDiscussionRedEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<List<RedEnvelopeChatMessage>> multiResult) {
                // Checks httpResult for null before reading it; the error handler then receives
                // whatever httpResult holds.
                if(null != multiResult.httpResult && multiResult.httpResult.isRequestSuccess()) {
                    baseNetWorkListener.onSuccess(multiResult.localResult);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }



    /**
     * Runs on the worker thread inside giveRedEnvelope's task, so the synchronous user lookup and
     * session calls here do not block the main thread. Expects multiResult.httpResult to already
     * hold a successful GiveRedEnvelopeResponseJson, whose transaction id is attached to the
     * message.
     */
    private static void sendRedEnvelopeIM(MultiResult<RedEnvelopeChatMessage> multiResult, GiveRedEnvelopeRequestJson GiveRedEnvelopeRequestJson) {
        GiveRedEnvelopeResponseJson giveRedEnvelopeResponseJson = (GiveRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;

        //向单聊收件人发送IM消息
        RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();

        builder.setContext(BaseApplicationLike.baseContext)
                .setTo(GiveRedEnvelopeRequestJson.mTo)
                .setToDomainId(GiveRedEnvelopeRequestJson.mToDomainId)
                .setToType(ParticipantType.toParticipantType(GiveRedEnvelopeRequestJson.mToType))
                .setRemark(GiveRedEnvelopeRequestJson.mRemark)
                .setRedEnvelopeRule(GiveRedEnvelopeRequestJson.mRedEnvelopeRule)
                .setTransactionId(giveRedEnvelopeResponseJson.mResult.mTransactionId);


        // Looks up an existing session by recipient id; when none exists, a one-to-one User
        // session is created for the recipient.
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely(GiveRedEnvelopeRequestJson.mTo, null);
        if (session == null) {
            EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest()
                    .setChatType(SessionType.User)
                    .setIdentifier(GiveRedEnvelopeRequestJson.mTo)
                    .setDomainId(GiveRedEnvelopeRequestJson.mToDomainId);
            // Name and avatar are set on the new session only when the user is found; otherwise
            // the request carries just the id and domain.
            User recipient = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, GiveRedEnvelopeRequestJson.mTo, GiveRedEnvelopeRequestJson.mToDomainId);
            if(null != recipient) {
                entrySessionRequest.setName(recipient.getShowName())
                        .setAvatar(recipient.getAvatar());
            }
            session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
        }


        // Display name, avatar and org id come from the session rather than the request, so they
        // match what the chat list shows.
        SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
        builder.setDisplayName(sessionDisplayInfo.getName())
                .setDisplayAvatar(sessionDisplayInfo.getAvatar())
                .setOrgId(session.orgId);

        RedEnvelopeChatMessage redEnvelopeChatMessage = builder.build();
        // Stored before sending so the listener receives this same message object in
        // onPostExecute.
        multiResult.localResult = redEnvelopeChatMessage;

        ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);
        // The key recorded here is the message's transaction id taken from the server response.
        WalletService.getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
    }

    /**
     * Builds, stores and sends one message per entry in the response's mResults, each carrying its
     * own transaction id and receiver. The list in localResult follows the response order; an
     * empty mResults leaves an empty list, which the listener still receives as success.
     */
    private static void sendMultiRedEnvelopeIM(MultiResult<List<RedEnvelopeChatMessage>> multiResult, GiveMultiDiscussionRedEnvelopeRequestJson redEnvelopeRequestJson) {
        GiveMultiDiscussionRedEnvelopeResponseJson giveRedEnvelopeResponseJson = (GiveMultiDiscussionRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;

        // Created before the loop so localResult is a list, not null, even when no entries come
        // back.
        multiResult.localResult = new ArrayList<>();
        //向各群聊发送IM消息
        for(GiveMultiDiscussionRedEnvelopeResponseJson.Result result : giveRedEnvelopeResponseJson.mResults) {
            GiveMultiDiscussionRedEnvelopeResponseJson.Receiver receiver = result.mReceiver;


            RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();

            builder.setContext(BaseApplicationLike.baseContext)
                    .setTo(receiver.mTo)
                    .setToDomainId(receiver.mDomainId)
                    .setToType(ParticipantType.Discussion)
                    .setRemark(redEnvelopeRequestJson.mRemark)
                    .setRedEnvelopeRule(redEnvelopeRequestJson.mRedEnvelopeRule)
                    .setTransactionId(result.mTransactionId);


            // A missing discussion session is created from the name, org id and avatar the request
            // holds for that receiver, looked up by the receiver id from the response.
            Session session = ChatSessionDataWrap.getInstance().getSessionSafely(receiver.mTo, null);
            if (session == null) {
                EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest()
                        .setChatType(SessionType.Discussion)
                        .setIdentifier(receiver.mTo)
                        .setDomainId(receiver.mDomainId)
                        .setName(redEnvelopeRequestJson.findReceiverName(receiver.mTo))
                        .setOrgId(redEnvelopeRequestJson.findReceiverOrgId(receiver.mTo))
                        .setAvatar(redEnvelopeRequestJson.findReceiverAvatar(receiver.mTo));
                session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
            }


            SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
            builder.setDisplayName(sessionDisplayInfo.getName())
                    .setDisplayAvatar(sessionDisplayInfo.getAvatar())
                    .setOrgId(session.orgId);

            RedEnvelopeChatMessage redEnvelopeChatMessage = builder.build();
            multiResult.localResult.add(redEnvelopeChatMessage);

            ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);
            // Each discussion's message records its own send time under its transaction id.
            WalletService.getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
        }
    }

    /**
     * Single call with a request the caller has already built; the listener gets no payload on
     * success.
     */
    public static void modifyPayPassword(ModifyPayPasswordRequestJson modifyPayPasswordRequest, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {

        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                return WalletSyncNetService.modifyPayPassword(BaseApplicationLike.baseContext, modifyPayPasswordRequest);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Sends the caller's ForcedSetPayPasswordRequestJson as is. Unlike forcedSetPayPassword, no
     * secure code is verified here, so any captcha key must already be in the request.
     */
    public static void initSetPayPassword(ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                return WalletSyncNetService.forcedSetPayPassword(BaseApplicationLike.baseContext, forcedSetPlayPasswordRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Same two-step chain as modifyWalletMobile: verify the secure code, then send the returned
     * captcha key with the new password. A failed verification is returned directly, and the set
     * call is skipped.
     */
    public static void forcedSetPayPassword(String newPayPassword, VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                HttpResult verifyResult = WalletSyncNetService.verifyWalletMobileSecureCode(BaseApplicationLike.baseContext, verifyWalletMobileSecureCodeRequestJson);
                if (verifyResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson = (VerifyWalletMobileSecureCodeResponseJson) verifyResult.resultResponse;
                    ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson = ForcedSetPayPasswordRequestJson.newInstance()
                            .setCaptchaKey(verifyWalletMobileSecureCodeResponseJson.mResult.mCaptchaKey)
                            .setNewPassword(newPayPassword);
                    HttpResult serviceResult = WalletSyncNetService.forcedSetPayPassword(BaseApplicationLike.baseContext, forcedSetPlayPasswordRequestJson);
                    return serviceResult;

                }
                return verifyResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The request is built from the raw mobile string inside doInBackground; no format check is
     * made here before sending.
     */
    public static void sendMobileSecureCode(String mobile, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                SendMobileSecureCodeRequestJson sendMobileSecureCodeRequestJson = SendMobileSecureCodeRequestJson.newInstance()
                        .setMobile(mobile);
                return WalletSyncNetService.sendMobileSecureCode(BaseApplicationLike.baseContext, sendMobileSecureCodeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Standalone verification whose full response, including the captcha key, goes to the
     * listener. modifyWalletMobile and forcedSetPayPassword repeat this call themselves instead of
     * using this method.
     */
    public static void verifyWalletMobileSecureCode(VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson> baseNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>(){

            @Override
            protected HttpResult doInBackground(Void... params) {
                return WalletSyncNetService.verifyWalletMobileSecureCode(BaseApplicationLike.baseContext, verifyWalletMobileSecureCodeRequestJson);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    baseNetWorkListener.onSuccess(verifyWalletMobileSecureCodeResponseJson);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Fetches through queryMyWalletAccountAndSave, so the cache in PersonalShareInfo is updated on
     * the worker thread before the listener receives the account.
     */
    public static void queryMyWalletAccountRemote(BaseNetWorkListener<WalletAccount> baseNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                HttpResult httpResult = WalletService.queryMyWalletAccountAndSave();

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    QueryWalletAccountResponse queryWalletAccountResponse = (QueryWalletAccountResponse) httpResult.resultResponse;
                    baseNetWorkListener.onSuccess(queryWalletAccountResponse.mWalletAccount);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Synchronous: it makes the network call and returns its HttpResult, so it must run off the
     * main thread, as queryMyWalletAccountRemote does. The cached account is replaced only on
     * success; a failed request leaves the previous cache untouched.
     */
    public static HttpResult queryMyWalletAccountAndSave() {
        Context context = BaseApplicationLike.baseContext;

        HttpResult httpResult = WalletSyncNetService.queryMyWalletAccount(context);
        if(httpResult.isRequestSuccess()) {
            QueryWalletAccountResponse queryWalletAccountResponse = (QueryWalletAccountResponse) httpResult.resultResponse;
            PersonalShareInfo.getInstance().updateWalletAccount(context, queryWalletAccountResponse.mWalletAccount);
        }

        return httpResult;
    }

}
