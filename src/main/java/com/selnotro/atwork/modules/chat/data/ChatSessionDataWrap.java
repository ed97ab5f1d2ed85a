package com.selnotro.atwork.modules.chat.data;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.db.service.repository.SessionRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's sessions (conversations), kept locally and in memory: entered by id, and updated as
 * messages come in or go out; each message goes into its session's message table.
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap sInstance = new ChatSessionDataWrap();

    private final Map<String, Session> mSessions = new LinkedHashMap<>();

    /** Whose sessions mSessions holds. */
    private String mUserId;

    public static ChatSessionDataWrap getInstance() {
        return sInstance;
    }

    private Map<String, Session> sessions() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseContext);
        if (!TextUtils.equals(userId, mUserId)) {
            mSessions.clear();
            for (Session session : SessionRepository.getInstance().querySessions()) {
                mSessions.put(session.identifier, session);
            }
            mUserId = userId;
        }
        return mSessions;
    }

    /** The session, entered as the request says: made when missing; a name, avatar or org given is taken. */
    public synchronized Session entrySession(EntrySessionRequest request) {
        Session session = sessions().get(request.mIdentifier);
        if (null == session) {
            session = new Session();
            session.identifier = request.mIdentifier;
            session.type = request.mChatType;
            session.lastTimestamp = System.currentTimeMillis();
            sessions().put(session.identifier, session);
        }
        if (!TextUtils.isEmpty(request.mDomainId)) {
            session.mDomainId = request.mDomainId;
        }
        if (!TextUtils.isEmpty(request.mName)) {
            session.name = request.mName;
        }
        if (!TextUtils.isEmpty(request.mAvatar)) {
            session.avatar = request.mAvatar;
        }
        if (!TextUtils.isEmpty(request.mOrgId)) {
            session.orgId = request.mOrgId;
        }
        SessionRepository.getInstance().insertOrUpdateSession(session);
        return session;
    }

    /** entrySession, from any thread. */
    public Session entrySessionSafely(EntrySessionRequest request) {
        return entrySession(request);
    }

    /** The session with this id (of this type, when one is given), or null. */
    public synchronized Session getSessionSafely(String identifier, SessionType type) {
        Session session = sessions().get(identifier);
        return null == session || (null != type && type != session.type) ? null : session;
    }

    /** The sessions, newest first. */
    public synchronized List<Session> getSessions() {
        List<Session> list = new ArrayList<>(sessions().values());
        list.sort((a, b) -> Long.compare(b.lastTimestamp, a.lastTimestamp));
        return list;
    }

    /** receiveMessage, on the database thread. */
    public void asyncReceiveMessage(ChatPostMessage message, boolean isCameFromOnline) {
        DbThreadPoolExecutor.getInstance().execute(() -> receiveMessage(message, isCameFromOnline));
    }

    /**
     * Keeps a message that came (or went) in its session, which is made when missing and shows it as its last
     * message; one from someone else not read yet counts as unread.
     */
    public synchronized Session receiveMessage(ChatPostMessage message, boolean isCameFromOnline) {
        UserHandleBasic chatUser = ChatMessageHelper.getChatUser(message);
        boolean sender = ChatMessageHelper.isSender(message);
        Session session = sessions().get(chatUser.mUserId);
        if (null == session) {
            boolean discussion = ParticipantType.Discussion == message.mToType;
            EntrySessionRequest request = EntrySessionRequest.newRequest()
                    .setChatType(discussion ? SessionType.Discussion : SessionType.User)
                    .setIdentifier(chatUser.mUserId)
                    .setDomainId(chatUser.mDomainId)
                    .setName(discussion || sender ? message.mDisplayName : message.mMyName)
                    .setAvatar(discussion || sender ? message.mDisplayAvatar : message.mMyAvatar)
                    .setOrgId(message.mOrgId);
            session = entrySession(request);
        }
        boolean known = null != MessageRepository.getInstance().queryMessage(BaseApplicationLike.baseContext, session.identifier, message.deliveryId);
        MessageRepository.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseContext, session.identifier, message);
        if (null == session.lastMessageId || message.deliveryTime >= session.lastTimestamp || TextUtils.equals(message.deliveryId, session.lastMessageId)) {
            session.lastMessageId = message.deliveryId;
            session.lastMessageText = message.getSessionShowTitle();
            session.lastTimestamp = message.deliveryTime;
        }
        if (!sender && message.needCount() && ReadStatus.Unread == message.read && !known) {
            session.unread++;
        }
        SessionRepository.getInstance().insertOrUpdateSession(session);
        return session;
    }

    /** The sessions' unread counts, counted again from their stored messages. */
    public synchronized void updateSessionCountFromCache() {
        String selfId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseContext);
        for (Session session : sessions().values()) {
            int unread = 0;
            for (ChatPostMessage message : MessageRepository.getInstance().queryUnreadMessages(BaseApplicationLike.baseContext, session.identifier, selfId)) {
                if (message.needCount()) {
                    unread++;
                }
            }
            session.unread = unread;
            SessionRepository.getInstance().insertOrUpdateSession(session);
        }
    }

    public synchronized void clearUnread(String identifier) {
        Session session = sessions().get(identifier);
        if (null != session) {
            session.unread = 0;
            SessionRepository.getInstance().insertOrUpdateSession(session);
        }
    }
}
