package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Withdraws replies (by their ids, env_ids) from a bing; posted to the bing (to: the bing id) as an EVENT
 * whose body's operation is UNDO.
 */
public class BingUndoEventMessage extends EventPostMessage {

    public static final String OPERATION = "operation";
    public static final String UNDO = "UNDO";
    public static final String ENV_IDS = "env_ids";

    public List<String> mEnvIds = new ArrayList<>();

    public static BingUndoEventMessage newUndoEventMessage(Context context, String bingId, String bingDomainId, String msgId) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = System.currentTimeMillis();
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        message.mFromType = ParticipantType.User;
        message.to = bingId;
        message.mToDomain = bingDomainId;
        message.mToType = ParticipantType.Bing;
        message.mEnvIds.add(msgId);
        return message;
    }

    /** An EVENT map that withdraws replies of a bing. */
    public static boolean isBingUndoEvent(Map<String, Object> jsonMap) {
        Object body = jsonMap.get(BODY);
        return ParticipantType.Bing == ParticipantType.toParticipantType(ChatPostMessage.getString(jsonMap, TO_TYPE))
                && body instanceof Map && UNDO.equalsIgnoreCase(ChatPostMessage.getString((Map<String, Object>) body, OPERATION));
    }

    public static BingUndoEventMessage getBingUndoEventMessageFromJson(Map<String, Object> jsonMap) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.initPostTypeMessageValue(jsonMap);
        Object ids = ((Map<String, Object>) jsonMap.get(BODY)).get(ENV_IDS);
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                message.mEnvIds.add(String.valueOf(id));
            }
        }
        return message;
    }

    public boolean isMsgUndo(String deliveryId) {
        return mEnvIds.contains(deliveryId);
    }

    @Override
    public Map<String, Object> toPostMap() {
        Map<String, Object> map = super.toPostMap();
        Map<String, Object> body = new HashMap<>();
        body.put(OPERATION, UNDO);
        body.put(ENV_IDS, new ArrayList<>(mEnvIds));
        map.put(BODY, body);
        return map;
    }
}
