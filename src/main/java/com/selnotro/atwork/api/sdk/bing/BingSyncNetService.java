package com.selnotro.atwork.api.sdk.bing;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.List;
import java.util.Map;

/**
 * The backend's bing pages (blocking unless said): older bings, a bing's messages, and all bing messages
 * since a time. Each page is {messages, receipts} (receipts: "READ" by the id of a message the user read).
 */
public class BingSyncNetService {

    public interface OnMessagesPageListener {
        void onResult(MessagesResult messagesResult, long pageBegin);
    }

    /** At most size bings delivered from begin (-1: any time) up to end, newest first. */
    public static MessagesResult loadMoreBing(Context context, long begin, long end, int size) {
        return page(String.format(UrlConstantManager.getInstance().getLoadMoreBingsUrl(), begin, end, size, token(context)));
    }

    /** The messages to the bing (replies, withdrawals) delivered after begin, oldest first, 100 a page. */
    public static MessagesResult queryMsgFromBingId(Context context, String bingId, String bingDomain, long begin) {
        return page(String.format(UrlConstantManager.getInstance().getBingMessagesUrl(), Uri.encode(bingId), Uri.encode(String.valueOf(bingDomain)), begin, token(context)));
    }

    /** Async: the user's bing messages (bings, replies, withdrawals, read receipts) delivered from begin on, oldest first. */
    public static void getMessagesPerPage(Context context, OnMessagesPageListener listener, long begin) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            MessagesResult result = page(String.format(UrlConstantManager.getInstance().getBingSyncMessagesUrl(), begin, AtworkConfig.COUNT_SYNC_MESSAGE_BATCH, token(context)));
            AtworkApplicationLike.runOnMainThread(() -> listener.onResult(result, begin));
        });
    }

    private static String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    private static MessagesResult page(String url) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        MessagesResult result = new MessagesResult();
        result.mSuccess = httpResult.isRequestSuccess();
        if (!result.mSuccess) {
            return result;
        }
        Page page = new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), Page.class);
        if (null != page.messages) {
            result.mRealOfflineMsgSize = page.messages.size();
            for (Map<String, Object> map : page.messages) {
                result.mLastDeliveryTime = Math.max(result.mLastDeliveryTime, ChatPostMessage.getLong(map, PostTypeMessage.DELIVERY_TIME));
                PostTypeMessage message = MessageCovertUtil.covertJsonMapToMessage(map);
                if (null != message) {
                    result.mPostTypeMessages.add(message);
                }
            }
        }
        if (null != page.receipts) {
            result.mReceipts.putAll(page.receipts);
        }
        return result;
    }

    private static class Page {
        List<Map<String, Object>> messages;
        Map<String, String> receipts;
    }
}
