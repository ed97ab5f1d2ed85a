/*
 * Fetches older bings from the server and feeds them into local storage. checkSync starts a load
 * when fewer than ten bing rooms are stored locally. loadMoreBing pulls up to ten bings before an
 * end time and, for each one, pulls every message in that bing through the recursive
 * queryMsgFromBingIdSync. LoadMoreResult groups the fetched replies, notifications and undo events
 * by bing id. handleLoadMoreResult hands these to the offline, bing and replay managers on the
 * background thread, and the listener then receives the result on the main thread.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OfflineMessageManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BingLoadMoreService {

    private static BingLoadMoreService sInstance = null;
    private static final Object sLock = new Object();

    /**
     * Lazily created singleton, using double-checked locking on sLock.
     */
    public static BingLoadMoreService getInstance() {
        if(sInstance == null) {
            synchronized (sLock) {
                if(sInstance == null) {
                    sInstance = new BingLoadMoreService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once when the bing entry is turned off in config.
     */
    public void checkSync() {
        Context context = BaseApplicationLike.baseContext;
        if(!AtworkConfig.BING_ENTRY) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<BingRoom> bingRoomList = BingManager.getInstance().queryBingRoomListSync(context);
                // Fewer than ten local rooms, the same as the page size loadMoreBing requests,
                // triggers a fetch. The window ends at the current time when no rooms exist,
                // otherwise at the time of the last room in the queried list; the result is
                // ignored.
                if(10 > bingRoomList.size()) {
                    long endTime = TimeUtil.getCurrentTimeInMillis();
                    if(bingRoomList.size() > 0) {
                        endTime = bingRoomList.get(bingRoomList.size() - 1).mTime;
                    }
                    BingLoadMoreService.getInstance().loadMoreBing(endTime, new OnLoadMoreResultListener() {
                        @Override
                        public void onResult(LoadMoreResult result) {
                        }
                    });
                }
                return null;
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * begin stays -1 when the domain has no pull-latest time; otherwise that time bounds both the
     * bing query and each bing's message query from below.
     */
    public void loadMoreBing(long endTime, final OnLoadMoreResultListener listener) {
        long begin = -1;
        long fetchInDayTimeDomainSetting = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if(-1 != fetchInDayTimeDomainSetting) {
            begin = fetchInDayTimeDomainSetting;
        }

        final long finalBegin = begin;
        new AsyncTask<Void, Void, LoadMoreResult>() {
            @Override
            protected LoadMoreResult doInBackground(Void... voids) {
                // Requests at most ten bings between finalBegin and endTime.
                MessagesResult result = BingSyncNetService.loadMoreBing(BaseApplicationLike.baseContext, finalBegin, endTime, 10);
                LoadMoreResult loadMoreResult = new LoadMoreResult();
                loadMoreResult.mSuccess = result.mSuccess;
                if (result.mSuccess) {
                    // A successful call with no real offline messages returns an empty result
                    // without touching local data.
                    if (result.mRealOfflineMsgSize > 0) {
                        for (PostTypeMessage message : result.mPostTypeMessages) {
                            if (!(message instanceof BingPostMessage)) {
                                continue;
                            }
                            BingPostMessage bingPostMessage = (BingPostMessage) message;
                            // The bing itself is queued for replay before its messages are
                            // fetched.
                            BingLoadMoreReplayService.getInstance().addOfflineBing(bingPostMessage);
                            MessagesResult msgListInBingResult = new MessagesResult();
                            msgListInBingResult.mRealOfflineMsgSize = 0;
                            msgListInBingResult.mSuccess = false;
                            // Falls back to the recipient domain when the sender domain is empty.
                            String domain = bingPostMessage.mFromDomain;
                            if(StringUtils.isEmpty(domain)) {
                                domain = bingPostMessage.mToDomain;
                            }
                            queryMsgFromBingIdSync(BaseApplicationLike.baseContext, msgListInBingResult,
                                    bingPostMessage.mBingId, domain, finalBegin);
                            // A failed message query ends the loop, so later bings are skipped,
                            // while bings already produced are still handled below.
                            if (!msgListInBingResult.mSuccess) {
                                break;
                            }
                            loadMoreResult.produce(msgListInBingResult, bingPostMessage, msgListInBingResult.mPostTypeMessages);
                        }
                        // hasLoadBings also requires the overall success flag, which was taken
                        // from the bing query.
                        if(loadMoreResult.hasLoadBings()) {
                            handleLoadMoreResult(loadMoreResult);
                        }
                    }
                }
                return loadMoreResult;
            }

            @Override
            protected void onPostExecute(LoadMoreResult result) {
                // Runs on the main thread after the background work finishes; the listener must
                // not be null.
                listener.onResult(result);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * For each bing, in order: the bing and its replies go to offline handling, then its
     * notifications, then its undo events, then a UI refresh. Replay runs once, with false, after
     * every bing is handled.
     */
    private void handleLoadMoreResult(LoadMoreResult loadMoreResult) {
        for(BingPostMessage bingPostMessage : loadMoreResult.mLoadMoreBingResult.values()) {
            List<ChatPostMessage> replyMessageList = loadMoreResult.mLoadMoreReplyResult.get(bingPostMessage.mBingId);
            OfflineMessageManager.getInstance().handleBingOffline(ListUtil.makeSingleList(bingPostMessage), replyMessageList);

            List<BingNotifyMessage> bingNotifyMessageList = loadMoreResult.mLoadMoreNotifyResult.get(bingPostMessage.mBingId);
            if(!ListUtil.isEmpty(bingNotifyMessageList)) {
                for(BingNotifyMessage bingNotifyMessage : bingNotifyMessageList) {
                    BingManager.getInstance().receiveBingNotify(bingNotifyMessage, false);
                }
            }

            List<BingUndoEventMessage> bingUndoEventMessageList = loadMoreResult.mLoadMoreEventResult.get(bingPostMessage.mBingId);
            if(!ListUtil.isEmpty(bingUndoEventMessageList)) {
                for(BingUndoEventMessage bingUndoEventMessage : bingUndoEventMessageList) {
                    BingManager.getInstance().undoReplyMsg(bingUndoEventMessage);
                }
            }
            OfflineMessageManager.getInstance().handleBingRefreshUI();
        }
        BingLoadMoreReplayService.getInstance().replay(false);
    }

    /**
     * Pages through one bing's messages by recursion. If the first page reports 100 real messages,
     * the next call starts at the last message's delivery time; a later page of 37 stops it. Pages
     * gathered before a failing page stay in replyListResult, but mSuccess ends up false.
     */
    public void queryMsgFromBingIdSync(Context context, MessagesResult replyListResult,
                                       String bingId, String bingDomain, long begin) {
        MessagesResult messagesResult = BingSyncNetService.queryMsgFromBingId(context, bingId, bingDomain, begin);
        if(messagesResult.mSuccess) {
            replyListResult.mSuccess = true;
            replyListResult.mPostTypeMessages.addAll(messagesResult.mPostTypeMessages);
            replyListResult.mReceipts.putAll(messagesResult.mReceipts);
            handleAddReplayReply(messagesResult);
            if(!shouldStopLoadMore(messagesResult)) {
                queryMsgFromBingIdSync(context, replyListResult, bingId, bingDomain,
                            messagesResult.mPostTypeMessages.get(messagesResult.mPostTypeMessages.size() - 1).deliveryTime);
            }
        } else {
            replyListResult.mSuccess = false;
        }
    }

    /**
     * Only chat messages of bing reply type are queued for replay; other messages are ignored
     * here.
     */
    private void handleAddReplayReply(MessagesResult messagesResult) {
        for(PostTypeMessage postTypeMessage : messagesResult.mPostTypeMessages) {
            if(postTypeMessage instanceof ChatPostMessage) {
                if(postTypeMessage.isBingReplyType()) {
                    BingLoadMoreReplayService.getInstance().addOfflineBing((ChatPostMessage) postTypeMessage);
                }
            }
        }
    }

    /**
     * A page with fewer than 100 real offline messages counts as the last: 100 continues paging,
     * 99 stops.
     */
    public boolean shouldStopLoadMore(MessagesResult result){
        return 100 > result.mRealOfflineMsgSize;
    }

    public interface OnLoadMoreResultListener {
        void onResult(LoadMoreResult loadMoreResult);
    }

    /**
     * All maps are keyed by bing id. A repeated id replaces the stored bing but appends to its
     * reply, notify and event lists, each list created on first use.
     */
    public static class LoadMoreResult {
        public boolean mSuccess = false;
        public HashMap<String, BingPostMessage> mLoadMoreBingResult = new HashMap<>();
        public HashMap<String, List<ChatPostMessage>> mLoadMoreReplyResult = new HashMap<>();
        public HashMap<String, List<BingNotifyMessage>> mLoadMoreNotifyResult = new HashMap<>();
        public HashMap<String, List<BingUndoEventMessage>> mLoadMoreEventResult = new HashMap<>();

        public void addBing(BingPostMessage bingPostMessage) {
            mLoadMoreBingResult.put(bingPostMessage.mBingId, bingPostMessage);
        }

        public void addReply(String bingId, ChatPostMessage replyMsg) {
            if(mLoadMoreReplyResult.get(bingId) == null) {
                mLoadMoreReplyResult.put(bingId, new ArrayList<ChatPostMessage>());
            }
            mLoadMoreReplyResult.get(bingId).add(replyMsg);
        }

        public void addNotify(String bingId, BingNotifyMessage bingNotifyMsg) {
            if(mLoadMoreNotifyResult.get(bingId) == null) {
                mLoadMoreNotifyResult.put(bingId, new ArrayList<BingNotifyMessage>());
            }
            mLoadMoreNotifyResult.get(bingId).add(bingNotifyMsg);
        }

        public void addEvent(String bingId, BingUndoEventMessage eventMsg) {
            if(mLoadMoreEventResult.get(bingId) == null) {
                mLoadMoreEventResult.put(bingId, new ArrayList<BingUndoEventMessage>());
            }
            mLoadMoreEventResult.get(bingId).add(eventMsg);
        }

        public boolean hasLoadBings() {
            return mSuccess && !MapUtil.isEmpty(mLoadMoreBingResult);
        }

        /**
         * Chat messages that are not bing replies, and any other message types, are dropped.
         */
        public void produce(MessagesResult messagesResult, BingPostMessage bingPostMessage,
                            List<PostTypeMessage> msgListInBingResult) {
            addBing(bingPostMessage);
            for(PostTypeMessage queryMsg : msgListInBingResult) {
                if(queryMsg instanceof ChatPostMessage) {
                    if(queryMsg.isBingReplyType()) {
                        addReply(bingPostMessage.mBingId, (ChatPostMessage)queryMsg);
                    }
                } else if(queryMsg instanceof BingNotifyMessage) {
                    addNotify(bingPostMessage.mBingId, (BingNotifyMessage)queryMsg);
                } else if(queryMsg instanceof BingUndoEventMessage) {
                    addEvent(bingPostMessage.mBingId, (BingUndoEventMessage)queryMsg);
                }
            }
        }
    }

}
