package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A message as posted: who from, to whom, when, under which id. On the wire it is a map whose top level
 * holds these post-level fields; what the message says is in its "body".
 */
public abstract class PostTypeMessage extends Message {

    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String FROM = "from";
    public static final String FROM_TYPE = "from_type";
    public static final String FROM_DOMAIN = "from_domain";
    public static final String TO = "to";
    public static final String TO_TYPE = "to_type";
    public static final String TO_DOMAIN = "to_domain";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String BODY = "body";

    /** Post types (the top-level "type"). */
    public static final String TYPE_CHAT = "CHAT";
    public static final String TYPE_EVENT = "EVENT";
    public static final String TYPE_NOTIFY = "NOTIFY";
    public static final String TYPE_ACK = "ACK";

    @Expose
    public String deliveryId;

    @Expose
    public long deliveryTime;

    @Expose
    public String from;

    @Expose
    public String to;

    @Expose
    public String mFromDomain;

    @Expose
    public String mToDomain;

    @Expose
    public ParticipantType mFromType;

    @Expose
    public ParticipantType mToType;

    @Expose
    public ReadStatus read = ReadStatus.Unread;

    /** The top-level "type" this message is posted under. */
    public String getPostType() {
        return TYPE_CHAT;
    }

    /** Replies to a bing are sent to the bing itself. */
    public boolean isBingReplyType() {
        return ParticipantType.Bing == mToType;
    }

    /** The id a read receipt for this message names. */
    public String getMsgReadDeliveryId() {
        return deliveryId;
    }

    protected void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        deliveryId = ChatPostMessage.getString(jsonMap, ID);
        deliveryTime = ChatPostMessage.getLong(jsonMap, DELIVERY_TIME);
        from = ChatPostMessage.getString(jsonMap, FROM);
        to = ChatPostMessage.getString(jsonMap, TO);
        mFromDomain = ChatPostMessage.getString(jsonMap, FROM_DOMAIN);
        mToDomain = ChatPostMessage.getString(jsonMap, TO_DOMAIN);
        mFromType = ParticipantType.toParticipantType(ChatPostMessage.getString(jsonMap, FROM_TYPE));
        mToType = ParticipantType.toParticipantType(ChatPostMessage.getString(jsonMap, TO_TYPE));
    }

    /** The wire map: the post-level fields that initPostTypeMessageValue reads back. */
    public Map<String, Object> toPostMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(ID, deliveryId);
        map.put(TYPE, getPostType());
        map.put(FROM, from);
        map.put(FROM_TYPE, null == mFromType ? null : mFromType.stringValue());
        map.put(FROM_DOMAIN, mFromDomain);
        map.put(TO, to);
        map.put(TO_TYPE, null == mToType ? null : mToType.stringValue());
        map.put(TO_DOMAIN, mToDomain);
        map.put(DELIVERY_TIME, deliveryTime);
        return map;
    }
}
