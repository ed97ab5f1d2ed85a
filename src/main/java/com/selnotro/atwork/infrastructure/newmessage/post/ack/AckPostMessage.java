package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An acknowledgement (type ACK) of earlier messages, by their ids: READ when from read them. to is the
 * conversation the messages were in, as from sees it.
 */
public class AckPostMessage extends PostTypeMessage {

    public static final String ACK_TYPE = "type";
    public static final String IDS = "ids";

    public enum AckType {
        READ, RECEIVED, UNKNOWN;

        public static AckType fromStringValue(String value) {
            for (AckType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public AckType type = AckType.READ;

    public List<String> ackIds = new ArrayList<>();

    public static AckPostMessage getAckPostMessageFromJson(Map<String, Object> jsonMap) {
        AckPostMessage message = new AckPostMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.type = AckType.fromStringValue(ChatPostMessage.getString(body, ACK_TYPE));
        Object ids = null == body ? null : body.get(IDS);
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                message.ackIds.add(String.valueOf(id));
            }
        }
        return message;
    }

    /** Acknowledges replies to a bing. */
    public boolean isFromBing() {
        return ParticipantType.Bing == mToType;
    }

    @Override
    public String getPostType() {
        return TYPE_ACK;
    }

    @Override
    public Map<String, Object> toPostMap() {
        Map<String, Object> map = super.toPostMap();
        Map<String, Object> body = new java.util.HashMap<>();
        body.put(ACK_TYPE, type.name());
        body.put(IDS, new ArrayList<>(ackIds));
        map.put(BODY, body);
        return map;
    }
}
