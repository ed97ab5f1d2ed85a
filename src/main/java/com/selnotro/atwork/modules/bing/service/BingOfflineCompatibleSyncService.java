/*
 * Pulls offline bing messages from the server one page at a time, starting at the last saved bing
 * sync time. Each successful page is sorted by type on a background thread and handed to the bing,
 * notify, undo and ack handlers. Back on the main thread, the code either finishes the sync or
 * saves the newest delivery time and requests the next page from it. A failed page is retried from
 * the same start, up to a small limit. The singleton carries the retry counter and a running
 * message count across the whole chain of callbacks.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velbevan.db.service.repository.ReceiptRepository;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OfflineMessageManager;
import com.selnotro.atwork.manager.ReceivingTitleQueueManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 这里使用之前的老代码, 不再进行新增方法提供功能
 */
@Deprecated
public class BingOfflineCompatibleSyncService {

    public static final String TAG = "IM_SERVICE";

    private static BingOfflineCompatibleSyncService sInstance = null;
    private static final Object sLock = new Object();

    /**
     * Sum of mRealOfflineMsgSize over every page that passed the early stop check; the shown code
     * only reads it to log it in finishOfflinePulling.
     */
    public int mOfflineMsgCount;
    /**
     * Counts consecutive failed page requests. It is reset on any success and when retries run
     * out, so a single success clears earlier failures.
     */
    public int mOfflineErrorTimes = 0; //离线消息同步错误次数.

    /**
     * Double-checked lazy creation under sLock, so concurrent first callers share one instance
     * and, with it, one pair of counters.
     */
    public static BingOfflineCompatibleSyncService getInstance() {
        if (sInstance == null) {
            synchronized(sLock) {
                if (sInstance == null) {
                    sInstance = new BingOfflineCompatibleSyncService();
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    //执行离线消息同步
    public void checkRoamingSync() {
        // The application context is used because this entry point may run with no screen alive.
        Context context = BaseApplicationLike.baseContext;
        // When the bing feature is switched off in the config, nothing is pulled.
        if(!AtworkConfig.BING_ENTRY){
            return;
        }
        // Once a full sync has been recorded, later calls return at once. This makes the roaming
        // pull effectively a one-time run until the flag changes.
        if (PersonalShareInfo.getInstance().hasBingSync(context)) {
            return;
        }

        // Resumes from the delivery time saved after the last handled page, so an interrupted sync
        // continues instead of starting over.
        final long begin = PersonalShareInfo.getInstance().getLastBingSyncTime(context);
        getMessagePerPage(context, begin);
    }

    public void getMessagePerPage(final Context context, final long begin) {

        // Pushed on every page request. notifyRefreshSessionInOffline pulls the same value 3 once,
        // when the chain ends or gives up.
        ReceivingTitleQueueManager.getInstance().push(context, 3);

        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // With no token a request would fail anyway, so the session list is refreshed and the
        // chain ends without retries.
        if (TextUtils.isEmpty(accessToken)) {
            Logger.e(TAG, "accessToken is missing, return");
            notifyRefreshSessionInOffline(context);
            return;
        }

        BingSyncNetService.getMessagesPerPage(context, (messagesResult, pageBegin) -> {
            if (messagesResult.mSuccess) {
                mOfflineErrorTimes = 0;

                // An empty page, or a page that repeats only the cursor message, ends the sync
                // before any handling, so the cursor message is not processed twice.
                if (shouldStopOfflineBeforeHandled(begin, messagesResult)) {
                    finishOfflinePulling(context, messagesResult);
                    return;
                }

                mOfflineMsgCount += messagesResult.mRealOfflineMsgSize;

                handleOfflineMessage(context, begin, messagesResult);

            } else {
                // The counter is raised before the compare. Failures 1 and 2 retry from pageBegin;
                // failure 3 resets the counter and gives up, so a page is tried three times in
                // all.
                if (3 > ++mOfflineErrorTimes) {
                    Logger.e(TAG, "get offline error times = " + mOfflineErrorTimes);
                    getMessagePerPage(context, pageBegin);
                } else {
                    mOfflineErrorTimes = 0;
                    notifyRefreshSessionInOffline(context);
                }
            }
        }, begin);

    }

    /**
     * Runs the page on THREAD_POOL_EXECUTOR because the handlers below touch the database. The
     * next-page decision is left to onPostExecute, so paging stays strictly sequential.
     */
    private void handleOfflineMessage(final Context context, final long begin, final MessagesResult messagesResult) {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long start = System.currentTimeMillis();

                List<ReceiptMessage> receiptMessages = new ArrayList<>();
                List<EventPostMessage> eventPostMessageList = new ArrayList<>();
                List<NotifyPostMessage> notifyPostMessages = new ArrayList<>();
                List<AckPostMessage> ackPostMessages = new ArrayList<>();
                List<BingPostMessage> bingPostMessageList = new ArrayList<>();
                List<ChatPostMessage> bingReplyMessageList = new ArrayList<>();

                // Each message is read-status checked once, then put into at most one bucket.
                // Anything matching no branch only contributes its receipt.
                for (PostTypeMessage postTypeMessage : messagesResult.mPostTypeMessages) {

                    if(postTypeMessage instanceof ChatPostMessage){
                        ChatPostMessage chatPostMessage = (ChatPostMessage)postTypeMessage;
                        // Expired burn-mode messages and hidden chat messages are dropped
                        // entirely. They get no read status, no receipt and no bucket.
                        if(BurnModeHelper.isMsgExpired(chatPostMessage)||chatPostMessage.isHide()){
                            continue;
                        }
                    }

                    handleOfflineMessageReadStatus(receiptMessages, postTypeMessage, messagesResult);

                    // The bing check comes before the general chat check, so a bing post never
                    // falls into the reply branch. Both bings and bing replies are also offered to
                    // the replay pool for a later popup or unread mark.
                    if (postTypeMessage instanceof BingPostMessage) {
                        bingPostMessageList.add((BingPostMessage) postTypeMessage);
                        BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing((ChatPostMessage) postTypeMessage);
                    } else if (postTypeMessage instanceof ChatPostMessage) {
                        if (postTypeMessage.isBingReplyType()) {
                            bingReplyMessageList.add((ChatPostMessage) postTypeMessage);

                            BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing((ChatPostMessage) postTypeMessage);
                        }

                    } else if (postTypeMessage instanceof BingNotifyMessage) {
                        notifyPostMessages.add((BingNotifyMessage) postTypeMessage);
                    } else if (postTypeMessage instanceof AckPostMessage) {
                        ackPostMessages.add((AckPostMessage) postTypeMessage);
                    } else if (postTypeMessage instanceof BingUndoEventMessage) {
                        eventPostMessageList.add((BingUndoEventMessage) postTypeMessage);
                    }
                }

                // Bings and replies are stored and the bing notifies applied before the UI
                // refresh, so the refreshed lists include this page. Undo events, acks and
                // receipts are handled afterwards.
                OfflineMessageManager.getInstance().handleBingOffline(bingPostMessageList, bingReplyMessageList);
                batchDealNotifyMessages(context, notifyPostMessages);
                handleBingRefreshUI();

                if(AtworkConfig.BING_SHOW_IN_CHAT_VIEW){
                    ChatSessionDataWrap.getInstance().updateSessionCountFromCache();
                }

                batchDealEventMessages(eventPostMessageList);
                batchDealAcks(ackPostMessages);
                ReceiptRepository.getInstance().batchInsertReceipt(receiptMessages);

                SessionRefreshHelper.notifyRefreshSessionAndCount();

                Long end = System.currentTimeMillis();
                Log.e("total", "TOTAL = " + (end - start));

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A page shorter than the batch size is taken as the last one. Otherwise the last
                // message's delivery time is saved before the next request, which makes that time
                // the new cursor. If the page has no last message, the chain stops here without
                // finishing.
                if (shouldStopOfflineAfterHandled(begin, messagesResult)) {
                    finishOfflinePulling(context, messagesResult);
                } else {

                    PostTypeMessage lastPostTypeMessage = messagesResult.getLastMessage();

                    if (lastPostTypeMessage != null) {
                        PersonalShareInfo.getInstance().updateLastBingSyncTime(context, lastPostTypeMessage.deliveryTime);

                        getMessagePerPage(context, lastPostTypeMessage.deliveryTime);
                    }

                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void handleBingRefreshUI() {
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();
    }


    /**
     * Looks up the server receipt by the message's read-delivery id. A "READ" value, matched
     * case-insensitively, marks chat messages AbsolutelyRead, marks voice as played and queues a
     * receipt row. A missing or empty receipt leaves voice unplayed but still marks the chat
     * message AbsolutelyRead. Any other non-empty value leaves read untouched. For example, a
     * voice message with no receipt ends with play false and read AbsolutelyRead.
     */
    private void handleOfflineMessageReadStatus(List<ReceiptMessage> receiptMessages, PostTypeMessage postTypeMessage, MessagesResult messagesResult) {
        String keyId = postTypeMessage.getMsgReadDeliveryId();
        String receipt = messagesResult.mReceipts.get(keyId);
        if (!TextUtils.isEmpty(receipt) && "READ".equalsIgnoreCase(receipt)) {
            try {

                if (postTypeMessage instanceof ChatPostMessage) {
                    ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;
                    if (postTypeMessage instanceof VoiceChatMessage) {
                        ((VoiceChatMessage) postTypeMessage).play = true;
                    }
                }

                // The receipt's session identifier is the chat user's id resolved from the
                // message, not the sender. The sender goes into receiveFrom.
                UserHandleBasic chatUser = ChatMessageHelper.getChatUser(postTypeMessage);
                receiptMessages.add(getReceiptMessage(keyId, postTypeMessage.from, chatUser.mUserId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (postTypeMessage instanceof VoiceChatMessage) {
                ((VoiceChatMessage) postTypeMessage).play = false;
            }
        }
        if (TextUtils.isEmpty(receipt)) {
            if (postTypeMessage instanceof ChatPostMessage) {
                ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;
            }
        }
    }


    //拉取完成,更新同步时间
    private void finishOfflinePulling(Context context, MessagesResult messagesResult) {
        LogUtil.e("offline count", "offline count -----> " + mOfflineMsgCount);
        LogUtil.e(TAG, "消息拉取完毕");

        BingOfflineCompatibleSyncReplayService.getInstance().replay(false);

        PostTypeMessage lastPostTypeMessage = messagesResult.getLastMessage();
        if (lastPostTypeMessage != null) {
            PersonalShareInfo.getInstance().updateLastBingSyncTime(context, lastPostTypeMessage.deliveryTime);
        }

        PersonalShareInfo.getInstance().updateBingSyncFinish(context);

        notifyRefreshSessionInOffline(context);
    }

    /**
     * Example: if the configured batch size were 50, a page reporting 37 real messages stops the
     * chain, while one reporting 50 asks for another page. beginTime is not consulted.
     */
    private boolean shouldStopOfflineAfterHandled(long beginTime, MessagesResult messagesResult) {
        boolean shouldStopOffline = false;

        if (messagesResult.mRealOfflineMsgSize < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH) {
            shouldStopOffline = true;
        }

        return shouldStopOffline;
    }

    /**
     * Zero messages stops. Exactly one message stops only if that message's delivery time equals
     * beginTime, meaning the page returned just the message the cursor already points at. Any
     * other count continues.
     */
    private boolean shouldStopOfflineBeforeHandled(long beginTime, MessagesResult messagesResult) {
        boolean shouldStopOffline = false;

        if (messagesResult.mRealOfflineMsgSize == 0) {
            shouldStopOffline = true;

        } else if (1 == messagesResult.mRealOfflineMsgSize) {
            if (!ListUtil.isEmpty(messagesResult.mPostTypeMessages)) {
                PostTypeMessage postTypeMessage = messagesResult.mPostTypeMessages.get(0);

                if (null != postTypeMessage && beginTime == postTypeMessage.deliveryTime) {
                    shouldStopOffline = true;
                }

            }
        }

        return shouldStopOffline;
    }

    //离线消息结束, 刷新会话列表
    private void notifyRefreshSessionInOffline(Context context) {
        // Balances the push made when a page was requested, then refreshes sessions and counts. It
        // is called both on normal finish and on give-up paths.
        ReceivingTitleQueueManager.getInstance().pull(context, 3);

        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    /**
     * The receipt's timestamp is the local time of creation, not the message's delivery time.
     */
    private ReceiptMessage getReceiptMessage(String messageId, String from, String sessionId) throws JSONException {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = messageId;
        receiptMessage.timestamp = System.currentTimeMillis();

        receiptMessage.receiveFrom = from;
        receiptMessage.sessionIdentifier = sessionId;

        return receiptMessage;
    }



    /**
     * Only READ acks sent by the logged-in user about bing content are used. Their ids are made
     * compatible first, so the unread-reply handling and the receipt conversion both see the
     * adjusted ids. The bing UI is refreshed and popups for those replies removed only when at
     * least one ack matched. Receipts are batch-inserted even when the list is empty.
     */
    public void batchDealAcks(List<AckPostMessage> ackPostMessages) {
        LoginUserBasic meUser = LoginUserInfo.getInstance().getLoginUserBasic(BaseApplicationLike.baseContext);
        List<ReceiptMessage> receiptMessages = new ArrayList<>();

        List<AckPostMessage> bingReplyAcks = new ArrayList<>();

        for (AckPostMessage ackPostMessage : ackPostMessages) {

            if (AckPostMessage.AckType.READ.equals(ackPostMessage.type)) {

                if (ackPostMessage.from.equalsIgnoreCase(meUser.mUserId)) {

                    if (ackPostMessage.isFromBing()) {
                        ChatMessageHelper.makeAckIdsCompatibleSync(ackPostMessage);
                        BingHelper.handleSelfUnReadReply(ackPostMessage, false);
                        bingReplyAcks.add(ackPostMessage);

                        List<ReceiptMessage> receiptMessageList = ChatMessageHelper.toReceiptMessage(ackPostMessage);
                        if (!ListUtil.isEmpty(receiptMessageList)) {
                            receiptMessages.addAll(receiptMessageList);
                        }
                    }
                }
            }
        }

        if (!ListUtil.isEmpty(bingReplyAcks)) {
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();
            BingDetailFragment.refreshUI();

            BingManager.getInstance().removeBingNewWindowFromReplies(bingReplyAcks);
        }

        ReceiptRepository.getInstance().batchInsertReceipt(receiptMessages);
    }


    /**
     * Only bing undo events are acted on; other event types in the list are ignored.
     */
    private void batchDealEventMessages(List<EventPostMessage> eventPostMessageList) {
        for (EventPostMessage eventPostMessage : eventPostMessageList) {
            if (eventPostMessage instanceof BingUndoEventMessage) {
                BingManager.getInstance().undoReplyMsg((BingUndoEventMessage) eventPostMessage);
            }
        }
    }


    /**
     * Bing notifies are applied with the false flag, the offline path of receiveBingNotify.
     */
    private void batchDealNotifyMessages(Context context, List<NotifyPostMessage> notifyPostMessages) {
        for (NotifyPostMessage notifyMessage : notifyPostMessages) {
            if (notifyMessage instanceof BingNotifyMessage) {
                BingManager.getInstance().receiveBingNotify((BingNotifyMessage) notifyMessage, false);
            }
        }
    }


}
