package com.selnotro.atwork.api.sdk.message;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;

import java.util.List;
import java.util.Map;

/**
 * The backend's message calls, blocking: send a message, fetch the messages sent to the user since a time
 * (a page at a time), send read receipts.
 */
public class MessageSyncNetService {

    /** Sends the message's wire map; the answer's result is {id, delivery_time}. */
    public static HttpResult sendMessage(Context context, PostTypeMessage message) {
        String url = String.format(UrlConstantManager.getInstance().getSendMessageUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(message.toPostMap()));
    }

    /** Sends an acknowledgement (AckPostMessage) of messages. */
    public static HttpResult sendReceipts(Context context, PostTypeMessage ackMessage) {
        String url = String.format(UrlConstantManager.getInstance().getMessageReceiptsUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(ackMessage.toPostMap()));
    }

    /** The messages to the user delivered after since, oldest first, at most limit. */
    public static MessagesResult syncMessages(Context context, long since, int limit) {
        String url = String.format(UrlConstantManager.getInstance().getSyncMessagesUrl(), since, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        MessagesResult result = new MessagesResult();
        result.mSuccess = httpResult.isRequestSuccess();
        if (!result.mSuccess) {
            return result;
        }
        List<Map<String, Object>> maps = new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        result.mRealOfflineMsgSize = null == maps ? 0 : maps.size();
        if (null != maps) {
            for (Map<String, Object> map : maps) {
                result.mLastDeliveryTime = Math.max(result.mLastDeliveryTime, ChatPostMessage.getLong(map, PostTypeMessage.DELIVERY_TIME));
                PostTypeMessage message = MessageCovertUtil.covertJsonMapToMessage(map);
                if (null != message) {
                    result.mPostTypeMessages.add(message);
                }
            }
        }
        return result;
    }
}
