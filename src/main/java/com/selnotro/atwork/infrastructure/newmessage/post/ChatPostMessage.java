package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.Map;
import java.util.UUID;

/**
 * A chat message. On the wire its body type sits beside the post-level fields, and what it says, with the
 * sender's names and the chat's display name and org ("the basic chat body"), sits in "body".
 */
public abstract class ChatPostMessage extends PostTypeMessage implements Cloneable {

    public static final String BODY_TYPE = "body_type";
    public static final String MY_NAME = "my_name";
    public static final String MY_AVATAR = "my_avatar";
    public static final String MY_NAME_IN_DISCUSSION = "my_name_in_discussion";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DISPLAY_AVATAR = "display_avatar";
    public static final String ORG_ID = "org_id";
    public static final String BURN = "burn";
    public static final String READ_TIME = "read_time";
    public static final String DEADLINE = "deadline";

    @Expose
    public BodyType mBodyType;

    @Expose
    public ChatSendType chatSendType = ChatSendType.RECEIVER;

    @Expose
    public ChatStatus chatStatus = ChatStatus.Sended;

    @Expose
    public String mMyName;

    @Expose
    public String mMyAvatar;

    @Expose
    public String mMyNameInDiscussion;

    /** The chat's name and avatar as the sender saw them. */
    @Expose
    public String mDisplayName;

    @Expose
    public String mDisplayAvatar;

    @Expose
    public String mOrgId;

    /** How often sending was tried. */
    @Expose
    public int mRetries;

    /** Burn after reading: the message goes readTime ms after it is read, or at the deadline (-1: none). */
    @Expose
    public boolean mBurn;

    @Expose
    public long mReadTime = -1;

    @Expose
    public long mDeadline = -1;

    /** For a reply to a bing: who sent the bing. */
    @Expose
    public String mSponsorId;

    /** Ticked in the chat's select mode. */
    public transient boolean select;

    public abstract ChatType getChatType();

    /** The line a session shows for its last message. */
    public abstract String getSessionShowTitle();

    /** The text a search finds this message by, or null. */
    public abstract String getSearchAbleString();

    public abstract boolean needNotify();

    /** Whether it counts as unread. */
    public abstract boolean needCount();

    /** What goes in the wire map's "body" (a new, mutable map). */
    public abstract Map<String, Object> getChatBody();

    public boolean isFromUserChat() {
        return ParticipantType.User == mToType;
    }

    public boolean isFromDiscussionChat() {
        return ParticipantType.Discussion == mToType;
    }

    public String getDiscussionId() {
        return ParticipantType.Discussion == mToType ? to : null;
    }

    public boolean isUndo() {
        return ChatStatus.UnDo == chatStatus;
    }

    public boolean isHide() {
        return ChatStatus.Hide == chatStatus;
    }

    /** The logged-in user as the sender. */
    public void buildSenderInfo(Context context) {
        LoginUserInfo info = LoginUserInfo.getInstance();
        from = info.getLoginUserId(context);
        mFromDomain = info.getLoginUserDomainId(context);
        mFromType = ParticipantType.User;
        mMyName = info.getLoginUserName(context);
        mMyAvatar = info.getLoginUserAvatar(context);
        chatSendType = ChatSendType.SENDER;
    }

    /** A new message from the logged-in user, to be sent now. */
    protected void initSendInfo(Context context, String to, String toDomain, ParticipantType toType, BodyType bodyType,
                                String orgId, String displayName, boolean burn, long readTime, long deadline, String sponsorId) {
        buildSenderInfo(context);
        this.deliveryId = UUID.randomUUID().toString();
        this.deliveryTime = System.currentTimeMillis();
        this.to = to;
        this.mToDomain = toDomain;
        this.mToType = toType;
        this.mBodyType = bodyType;
        this.mOrgId = orgId;
        this.mDisplayName = displayName;
        this.mBurn = burn;
        this.mReadTime = readTime;
        this.mDeadline = deadline;
        this.mSponsorId = sponsorId;
        this.read = ReadStatus.AbsolutelyRead;
        this.chatStatus = ChatStatus.Sending;
    }

    @Override
    protected void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        super.initPostTypeMessageValue(jsonMap);
        if (jsonMap.containsKey(BODY_TYPE)) {
            mBodyType = BodyType.toBodyType(getString(jsonMap, BODY_TYPE));
        }
    }

    /** Reads the basic chat body that setBasicChatBody writes. */
    protected void initChatTypeMessageValue(Map<String, Object> body) {
        mMyName = getString(body, MY_NAME);
        mMyAvatar = getString(body, MY_AVATAR);
        mMyNameInDiscussion = getString(body, MY_NAME_IN_DISCUSSION);
        mDisplayName = getString(body, DISPLAY_NAME);
        mDisplayAvatar = getString(body, DISPLAY_AVATAR);
        mOrgId = getString(body, ORG_ID);
        mBurn = getBoolean(body, BURN);
        mReadTime = body.containsKey(READ_TIME) ? getLong(body, READ_TIME) : -1;
        mDeadline = body.containsKey(DEADLINE) ? getLong(body, DEADLINE) : -1;
    }

    protected void setBasicChatBody(Map<String, Object> body) {
        body.put(MY_NAME, mMyName);
        body.put(MY_AVATAR, mMyAvatar);
        body.put(MY_NAME_IN_DISCUSSION, mMyNameInDiscussion);
        body.put(DISPLAY_NAME, mDisplayName);
        body.put(DISPLAY_AVATAR, mDisplayAvatar);
        body.put(ORG_ID, mOrgId);
        if (mBurn) {
            body.put(BURN, true);
            body.put(READ_TIME, mReadTime);
            body.put(DEADLINE, mDeadline);
        }
    }

    @Override
    public Map<String, Object> toPostMap() {
        Map<String, Object> map = super.toPostMap();
        map.put(BODY_TYPE, null == mBodyType ? null : mBodyType.stringValue());
        map.put(BODY, getChatBody());
        return map;
    }

    public static String getString(Map<String, Object> map, String key) {
        Object value = null == map ? null : map.get(key);
        return null == value ? null : value instanceof String ? (String) value : String.valueOf(value);
    }

    /** Gson gives JSON numbers as Double; 0 when missing. */
    public static long getLong(Map<String, Object> map, String key) {
        Object value = null == map ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            return (long) Double.parseDouble((String) value);
        }
        return 0;
    }

    public static int getInt(Map<String, Object> map, String key) {
        return (int) getLong(map, key);
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        Object value = null == map ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return null != value && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatPostMessage && null != deliveryId && deliveryId.equals(((ChatPostMessage) o).deliveryId);
    }

    @Override
    public int hashCode() {
        return null == deliveryId ? 0 : deliveryId.hashCode();
    }

    public enum ChatType {
        TEXT, IMAGE, VOICE, FILE, VIDEO, STICKER, SHARE, MULTIPART, DOC,
        BING_TEXT, BING_VOICE, BING_CONFIRM,
        RED_ENVELOP, RED_ENVELOP_GRABBED, RED_ENVELOP_ROLLBACK,
        UNKNOWN;

        /** Case-insensitive; UNKNOWN when none matches. */
        public static ChatType fromStringValue(String value) {
            for (ChatType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
