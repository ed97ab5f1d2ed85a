package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingReplayService;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * The bings ("urgent messages") of the logged-in user: rooms built from the stored bing, its replies, its
 * members' confirmations and the star; posting, confirming and starring bings on the backend; replies and
 * read receipts sent as messages to the bing; the floating notice of a new bing.
 */
public class BingManager {

    private static final BingManager sInstance = new BingManager();

    /** The rooms last listed. */
    private final List<BingRoom> mRoomsInMemory = new ArrayList<>();

    /** The message the floating notice shows, when it shows one. */
    private ChatPostMessage mPopMessage;

    /** New bings and replies a sync brought, to pop the newest of. */
    private final BingReplayService mReceiveReplay = new BingReplayService() {
        private final LinkedHashMap<String, ChatPostMessage> mPool = new LinkedHashMap<>();

        @Override
        protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
            return mPool;
        }
    };

    public static BingManager getInstance() {
        return sInstance;
    }

    public interface OnQueryBingRoomListListener {
        void onSuccess(List<BingRoom> bingRoomList);
    }

    public interface OnQueryBingRoomListener {
        void onSuccess(BingRoom bingRoom);
    }

    public interface OnQueryReplyListListener {
        void onSuccess(List<ChatPostMessage> replies);
    }

    public interface OnQuerySelfConfirmListener {
        void onResult(boolean hadConfirm);
    }

    public interface OnQueryUnreadCountListener {
        void onResult(int unreadCount);
    }

    public interface OnHandleStarListener extends BaseCallBackNetWorkListener {
    }

    private static Context context() {
        return BaseApplicationLike.baseContext;
    }

    private static String selfId() {
        return LoginUserInfo.getInstance().getLoginUserId(context());
    }

    // rooms

    /** Blocking: the room of a stored bing, or null. */
    public BingRoom queryBingRoomSync(Context context, String bingId) {
        if (TextUtils.isEmpty(bingId)) {
            return null;
        }
        ChatPostMessage bing = BingMessageRepository.getInstance().queryMessage(context, BingMessageRepository.BING_IDENTIFIER, bingId);
        return bing instanceof BingPostMessage ? newRoom(context, (BingPostMessage) bing, BingFavorRepository.getInstance().queryList()) : null;
    }

    public void queryBingRoom(Context context, String bingId, OnQueryBingRoomListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            BingRoom room = queryBingRoomSync(context, bingId);
            if (null != room) {
                AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(room));
            }
        });
    }

    /** Blocking: the rooms of the stored bings still in the domain's window, newest first. */
    public List<BingRoom> queryBingRoomListSync(Context context) {
        List<String> stars = BingFavorRepository.getInstance().queryList();
        List<BingRoom> rooms = new ArrayList<>();
        for (BingPostMessage bing : BingMessageRepository.getInstance().queryBingMessageList(context)) {
            BingRoom room = newRoom(context, bing, stars);
            if (room.isLegal()) {
                rooms.add(room);
            }
        }
        Collections.sort(rooms, (lhs, rhs) -> Long.compare(rhs.mTime, lhs.mTime));
        synchronized (mRoomsInMemory) {
            mRoomsInMemory.clear();
            mRoomsInMemory.addAll(rooms);
        }
        return rooms;
    }

    public boolean hasBingRoomInMemory() {
        synchronized (mRoomsInMemory) {
            return !mRoomsInMemory.isEmpty();
        }
    }

    public void queryBingRoomList(Context context, BingTopFilter topFilter, BingSecondFilter secondFilter, OnQueryBingRoomListListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<BingRoom> rooms = new ArrayList<>();
            for (BingRoom room : queryBingRoomListSync(context)) {
                if (BingTopFilter.NEW == topFilter && !room.hasUnreadNotice() || BingTopFilter.STAR == topFilter && !room.mStar) {
                    continue;
                }
                if (BingSecondFilter.SEND == secondFilter && !room.isSelfSponsor(context) || BingSecondFilter.RECEIVE == secondFilter && room.isSelfSponsor(context)) {
                    continue;
                }
                rooms.add(room);
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(rooms));
        });
    }

    public void queryTotallyUnreadCount(OnQueryUnreadCountListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            int count = 0;
            for (BingRoom room : queryBingRoomListSync(context())) {
                if (room.hasUnreadNotice()) {
                    count++;
                }
            }
            int unread = count;
            AtworkApplicationLike.runOnMainThread(() -> listener.onResult(unread));
        });
    }

    public void querySelfConfirm(String bingId, OnQuerySelfConfirmListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            boolean confirmed = BingReceiptRepository.getInstance().queryConfirm(bingId, selfId());
            AtworkApplicationLike.runOnMainThread(() -> listener.onResult(confirmed));
        });
    }

    /** Drops the stored bings (and their replies) that fell out of the domain's window and are read. */
    public void calibrateExpiredBingRoom() {
        long latestTime = com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if (-1 == latestTime) {
            return;
        }
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<String> expired = new ArrayList<>(BingMessageRepository.getInstance().queryDeletedBingIds(latestTime));
            if (!expired.isEmpty()) {
                BingMessageRepository.getInstance().deleteMessages(expired);
                BingReplyRepository.getInstance().deleteMessages(expired);
            }
        });
    }

    private BingRoom newRoom(Context context, BingPostMessage bing, List<String> stars) {
        BingRoom room = BingRoom.newBingRoom(bing);
        room.mMemberList = null == bing.mMemberList ? new ArrayList<>() : new ArrayList<>(bing.mMemberList);
        room.mLinkList = null == bing.mLinkList ? new ArrayList<>() : new ArrayList<>(bing.mLinkList);
        room.mAttachList = null == bing.mAttachList ? new ArrayList<>() : new ArrayList<>(bing.mAttachList);
        if (TextUtils.isEmpty(room.mOrgCode)) {
            room.mOrgCode = bing.mOrgCode;
        }
        List<String> confirmed = BingReceiptRepository.getInstance().queryConfirmList(bing.mBingId);
        for (BingMember member : room.mMemberList) {
            if (!confirmed.contains(member.mUserId)) {
                room.mNotConfirmList.add(member.mUserId);
            }
        }
        room.mReplyIdList.addAll(BingReplyRepository.getInstance().queryReplyIdList(bing.mBingId));
        room.mUnReadReplayIdList.addAll(BingReplyRepository.getInstance().queryUnreadReplyIdList(bing.mBingId));
        if (!room.mUnReadReplayIdList.isEmpty()) {
            for (ChatPostMessage reply : BingReplyRepository.getInstance().queryBingReplyList(context, bing.mBingId, -1)) {
                if (room.mUnReadReplayIdList.contains(reply.deliveryId) && reply instanceof TextChatMessage && ((TextChatMessage) reply).isAtMe(context)) {
                    room.mAt = true;
                    room.mAtReplyId = reply.deliveryId;
                }
            }
        }
        room.mStar = stars.contains(bing.mBingId);
        return room;
    }

    // replies

    /** The stored replies with those still being sent here, in no order. */
    public void queryBingReplyListInShow(Context context, String bingId, OnQueryReplyListListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<ChatPostMessage> replies = new ArrayList<>(BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1));
            for (ChatPostMessage cached : BingReplyMessageCache.getInstance().queryMsgListNotNullInShow(bingId)) {
                if (!replies.contains(cached) && !cached.isUndo()) {
                    replies.add(cached);
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(replies));
        });
    }

    /** Marks the bing's replies read here (the receipts go with sendReadReceipts). */
    public void clearReplyUnreadStatus(String bingId) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<String> unread = BingReplyRepository.getInstance().queryUnreadReplyIdList(bingId);
            if (!unread.isEmpty()) {
                BingReplyRepository.getInstance().updateReadStatus(BingReplyRepository.BING_IDENTIFIER, unread, ReadStatus.AbsolutelyRead);
            }
        });
    }

    /**
     * Sends a reply (or a reply's withdrawal) to the bing's members. A reply is kept as Sending, then
     * Sended or Not_Send; a withdrawal sent withdraws the reply here too.
     */
    public void sendMessage(PostTypeMessage message) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            if (message instanceof ChatPostMessage) {
                ChatPostMessage reply = (ChatPostMessage) message;
                reply.chatStatus = ChatStatus.Sending;
                BingReplyRepository.getInstance().insertBingReply(context(), reply);
                HttpResult result = MessageSyncNetService.sendMessage(context(), reply);
                if (result.isRequestSuccess()) {
                    try {
                        reply.deliveryTime = new JSONObject(NetWorkHttpResultHelper.getResultText(result.result)).optLong(PostTypeMessage.DELIVERY_TIME, reply.deliveryTime);
                    } catch (Exception e) {
                        // the time given when it was made stays
                    }
                    reply.chatStatus = ChatStatus.Sended;
                } else {
                    reply.chatStatus = ChatStatus.Not_Send;
                }
                BingReplyRepository.getInstance().insertBingReply(context(), reply);
                AtworkApplicationLike.runOnMainThread(() -> {
                    if (ChatStatus.Sended == reply.chatStatus) {
                        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent(BingDetailFragment.ACTION_REFRESH_BING_REPLY_LIGHTLY));
                        BingUIRefreshHelper.refreshBingListLightly();
                    } else {
                        BingDetailFragment.sendReplyFailed();
                    }
                });
            } else if (message instanceof BingUndoEventMessage) {
                BingUndoEventMessage undo = (BingUndoEventMessage) message;
                HttpResult result = MessageSyncNetService.sendMessage(context(), undo);
                if (result.isRequestSuccess()) {
                    undoReplyMsg(undo);
                } else {
                    int code = result.isNetSuccess() ? NetWorkHttpResultHelper.getResultStatus(result.result) : -1;
                    AtworkApplicationLike.runOnMainThread(() -> ErrorHandleUtil.handleError(code, result.error));
                }
                AtworkApplicationLike.runOnMainThread(BingDetailFragment::undoReplySendSuccessfully);
            }
        });
    }

    /** The replies others sent, not read yet, are read: kept so and told to their senders. */
    public void sendReadReceipts(Context context, BingRoom bingRoom, List<ChatPostMessage> replies) {
        List<String> ids = new ArrayList<>();
        for (ChatPostMessage reply : replies) {
            if (!(reply instanceof BingConfirmChatMessage) && !TextUtils.equals(selfId(), reply.from) && ReadStatus.AbsolutelyRead != reply.read) {
                reply.read = ReadStatus.AbsolutelyRead;
                ids.add(reply.deliveryId);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        AckPostMessage ack = new AckPostMessage();
        ack.type = AckPostMessage.AckType.READ;
        ack.ackIds = ids;
        ack.deliveryId = UUID.randomUUID().toString();
        ack.deliveryTime = System.currentTimeMillis();
        ack.from = selfId();
        ack.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        ack.mFromType = ParticipantType.User;
        ack.to = bingRoom.mBingId;
        ack.mToDomain = bingRoom.mBingDomainId;
        ack.mToType = ParticipantType.Bing;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            BingReplyRepository.getInstance().updateReadStatus(BingReplyRepository.BING_IDENTIFIER, ids, ReadStatus.AbsolutelyRead);
            MessageSyncNetService.sendReceipts(context, ack);
        });
    }

    /** A reply withdrawn: marked so, dropped from the cache and from an open detail page. */
    public void undoReplyMsg(BingUndoEventMessage undoEventMessage) {
        BingReplyRepository.getInstance().undoReplyMessage(context(), undoEventMessage);
        BingReplyMessageCache.getInstance().undoBingReply(undoEventMessage);
        AtworkApplicationLike.runOnMainThread(() -> {
            BingDetailFragment.undoReply(new ArrayList<>(undoEventMessage.mEnvIds));
            BingUIRefreshHelper.refreshBingListLightly();
        });
    }

    /** A member confirmed the bing. */
    public void receiveBingNotify(BingNotifyMessage notifyMessage, boolean needRefresh) {
        keepConfirm(notifyMessage.mBingId, notifyMessage.mUserId, notifyMessage.deliveryTime);
        if (needRefresh) {
            BingUIRefreshHelper.refreshBingListLightly();
            BingDetailFragment.refreshUI();
        }
    }

    private static void keepConfirm(String bingId, String userId, long time) {
        ReceiptMessage receipt = new ReceiptMessage();
        receipt.msgId = bingId;
        receipt.receiveFrom = userId;
        receipt.timestamp = time;
        receipt.sessionIdentifier = BingReceiptRepository.BING_IDENTIFIER;
        BingReceiptRepository.getInstance().batchInsertReceipt(Collections.singletonList(receipt));
    }

    /**
     * Messages a sync brought: bings, their replies, withdrawals and the user's own read receipts of
     * replies are kept; the newest new one may pop up.
     */
    public void receiveMessages(Context context, List<PostTypeMessage> messages) {
        List<BingPostMessage> bings = new ArrayList<>();
        List<ChatPostMessage> replies = new ArrayList<>();
        List<AckPostMessage> selfAcks = new ArrayList<>();
        List<BingUndoEventMessage> undoEvents = new ArrayList<>();
        for (PostTypeMessage message : messages) {
            if (message instanceof BingPostMessage) {
                MessageCovertUtil.wrap(context, (ChatPostMessage) message);
                bings.add((BingPostMessage) message);
            } else if (message instanceof ChatPostMessage && message.isBingReplyType()) {
                MessageCovertUtil.wrap(context, (ChatPostMessage) message);
                replies.add((ChatPostMessage) message);
            } else if (message instanceof BingUndoEventMessage) {
                undoEvents.add((BingUndoEventMessage) message);
            } else if (message instanceof AckPostMessage && ((AckPostMessage) message).isFromBing() && TextUtils.equals(selfId(), message.from)) {
                selfAcks.add((AckPostMessage) message);
            }
        }
        if (bings.isEmpty() && replies.isEmpty() && undoEvents.isEmpty() && selfAcks.isEmpty()) {
            return;
        }
        NewBingNoticeFloatPopService.init();
        OfflineMessageManager.getInstance().handleBingOffline(bings, replies);
        for (BingUndoEventMessage undoEvent : undoEvents) {
            undoReplyMsg(undoEvent);
        }
        for (AckPostMessage ack : selfAcks) {
            BingHelper.handleSelfUnReadReply(ack, false);
        }
        if (!selfAcks.isEmpty()) {
            removeBingNewWindowFromReplies(selfAcks);
        }
        for (ChatPostMessage message : bings) {
            mReceiveReplay.addOfflineBing(message);
        }
        for (ChatPostMessage message : replies) {
            if (!(message instanceof BingConfirmChatMessage)) {
                mReceiveReplay.addOfflineBing(message);
            }
        }
        mReceiveReplay.replay(true);
        OfflineMessageManager.getInstance().handleBingRefreshUI();
    }

    /** Keeps bings and replies; a reply or bing read here before stays read. */
    void keepBingsAndReplies(List<BingPostMessage> bings, List<ChatPostMessage> replies) {
        Context context = context();
        for (BingPostMessage bing : bings) {
            keepReadStatus(context, BingMessageRepository.BING_IDENTIFIER, bing);
            BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bing);
        }
        if (null == replies || replies.isEmpty()) {
            return;
        }
        List<ChatPostMessage> shown = new ArrayList<>();
        for (ChatPostMessage reply : replies) {
            if (reply instanceof BingConfirmChatMessage) {
                reply.read = ReadStatus.AbsolutelyRead;
                keepConfirm(reply.to, reply.from, reply.deliveryTime);
            } else {
                keepReadStatus(context, BingReplyRepository.BING_IDENTIFIER, reply);
            }
            BingReplyMessageCache.getInstance().addBingReply(reply.to, reply);
            shown.add(reply);
        }
        BingReplyRepository.getInstance().batchInsertBingReply(replies);
        AtworkApplicationLike.runOnMainThread(() -> BingDetailFragment.newReply(shown));
    }

    private static void keepReadStatus(Context context, String identifier, ChatPostMessage message) {
        ChatPostMessage kept = BingMessageRepository.getInstance().queryMessage(context, identifier, message.deliveryId);
        if (null != kept && ReadStatus.Unread != kept.read && ReadStatus.Unread == message.read) {
            message.read = kept.read;
        }
    }

    // backend

    /** Posts the bing (a voice bing's recording uploaded first); the bing the backend made is kept. */
    public void postBing(Context context, PostBingRequest request, BaseCallBackNetWorkListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String token = LoginUserInfo.getInstance().getLoginUserAccessToken(appContext);
            if ("BING_VOICE".equals(request.mBingType) && TextUtils.isEmpty(request.mBody.mVoiceMediaId)) {
                HttpResult upload = MediaCenterNetManager.uploadFileSync(appContext, UploadFileParamsMaker.newRequest()
                        .setType(MediaCenterNetManager.COMMON_FILE).setMsgId(UUID.randomUUID().toString()).setFilePath(request.mBody.mVoicePath));
                if (!upload.isRequestSuccess()) {
                    AtworkApplicationLike.runOnMainThread(() -> NetworkHttpResultErrorHandler.handleHttpError(upload, listener));
                    return;
                }
                request.mBody.mVoiceMediaId = MediaCenterNetManager.parseMediaId(upload);
            }
            if (TextUtils.isEmpty(request.mBody.mOrgCode)) {
                request.mBody.mOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(appContext);
            }
            String url = String.format(UrlConstantManager.getInstance().getPostBingUrl(), token);
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, exposeGson().toJson(request));
            if (result.isRequestSuccess()) {
                PostTypeMessage bing = MessageCovertUtil.covertJsonToMessage(NetWorkHttpResultHelper.getResultText(result.result));
                if (bing instanceof BingPostMessage) {
                    MessageCovertUtil.wrap(appContext, (BingPostMessage) bing);
                    keepBingsAndReplies(Collections.singletonList((BingPostMessage) bing), null);
                }
                AtworkApplicationLike.runOnMainThread(() -> {
                    BingUIRefreshHelper.refreshBingListTotally();
                    listener.onSuccess();
                });
            } else {
                AtworkApplicationLike.runOnMainThread(() -> NetworkHttpResultErrorHandler.handleHttpError(result, listener));
            }
        });
    }

    /** The user confirms having received the bing. */
    public void confirmBing(BingRoom bingRoom, BaseCallBackNetWorkListener listener) {
        handleBing(bingRoom.mBingId, bingRoom.mBingDomainId, bingRoom.mOrgCode, HandleBingRequest.BingHandleType.COMPLETED, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                String self = selfId();
                AsyncTaskThreadPool.getInstance().execute(() -> {
                    keepConfirm(bingRoom.mBingId, self, System.currentTimeMillis());
                    BingMessageRepository.getInstance().updateReadStatus(bingRoom.mBingId, ReadStatus.AbsolutelyRead);
                    AtworkApplicationLike.runOnMainThread(() -> {
                        BingUIRefreshHelper.refreshBingListTotally();
                        BingUIRefreshHelper.refreshBingUnread();
                        BingDetailFragment.refreshUI();
                    });
                });
                bingRoom.mNotConfirmList.remove(self);
                bingRoom.mBingPostMessageReadStatus = ReadStatus.AbsolutelyRead;
                listener.onSuccess();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                listener.networkFail(errorCode, errorMsg);
            }
        });
    }

    /** Stars the bing for the user, or takes the star off. */
    public void tagFavor(String bingId, String bingDomainId, boolean star, BaseCallBackNetWorkListener listener) {
        handleBing(bingId, bingDomainId, null, star ? HandleBingRequest.BingHandleType.STICK : HandleBingRequest.BingHandleType.UN_STICK, listener);
    }

    private void handleBing(String bingId, String bingDomainId, String orgCode, HandleBingRequest.BingHandleType type, BaseCallBackNetWorkListener listener) {
        Context context = context();
        HandleBingRequest request = HandleBingRequest.newHandleBingRequest().setOps(type).setBingId(bingId).setBingDomainId(bingDomainId)
                .setMyName(LoginUserInfo.getInstance().getLoginUserName(context)).setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(context))
                .setOrgCode(orgCode);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getHandleBingUrl(), Uri.encode(bingId), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(request));
            AtworkApplicationLike.runOnMainThread(() -> {
                if (result.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(result, listener);
                }
            });
        });
    }

    private static Gson exposeGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    // floating notice

    /** Pops the notice of a new bing or reply (unless its bing is open) and notifies. */
    public void popBingNewWindowAndShowNotification(ChatPostMessage chatPostMessage) {
        if (TextUtils.equals(BingDetailActivity.sBingIdShowing, BingHelper.getBingId(chatPostMessage))) {
            return;
        }
        mPopMessage = chatPostMessage;
        NewBingNoticeFloatPopService.sendCreateFloatingWindow(chatPostMessage);
        BingNoticeManager.getInstance().notify(chatPostMessage);
    }

    public void removeBingNewWindow() {
        mPopMessage = null;
        NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
    }

    /** Removes the notice when it shows this bing or a reply to it. */
    public void removeBingNewWindow(String bingId) {
        ChatPostMessage popMessage = mPopMessage;
        if (null != popMessage && TextUtils.equals(bingId, BingHelper.getBingId(popMessage))) {
            removeBingNewWindow();
        }
    }

    /** Removes the notice when the user read (elsewhere) what it shows. */
    public void removeBingNewWindowFromReplies(List<AckPostMessage> acks) {
        ChatPostMessage popMessage = mPopMessage;
        if (null == popMessage) {
            return;
        }
        for (AckPostMessage ack : acks) {
            if (ack.ackIds.contains(popMessage.deliveryId)) {
                removeBingNewWindow();
                return;
            }
        }
    }

    // helpers

    public List<BingHyperlink> getLinks(List<BingMediaFollow> medias) {
        List<BingHyperlink> links = new ArrayList<>();
        for (BingMediaFollow media : medias) {
            if (media instanceof BingHyperlink) {
                links.add((BingHyperlink) media);
            }
        }
        return links;
    }

    public List<BingAttachment> getAttachments(List<BingMediaFollow> medias) {
        List<BingAttachment> attachments = new ArrayList<>();
        for (BingMediaFollow media : medias) {
            if (media instanceof BingAttachment) {
                attachments.add((BingAttachment) media);
            }
        }
        return attachments;
    }

    public void setReadableTitle(SetReadableNameParams params) {
        ContactShowNameHelper.setReadableNames(params);
    }

    public void setReplyName(TextView textView, ChatPostMessage message, String discussionId) {
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams().setTextView(textView)
                .setUserId(message.from).setDomainId(message.mFromDomain).setDiscussionId(discussionId));
    }
}
