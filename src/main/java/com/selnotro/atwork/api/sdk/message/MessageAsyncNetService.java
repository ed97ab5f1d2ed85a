package com.selnotro.atwork.api.sdk.message;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * The backend's message calls heard back on the main thread: what a web page shared as a link shows.
 */
public class MessageAsyncNetService {

    public interface OnParseUrlForShareListener extends NetWorkFailListener {
        void onParseSuccess(ArticleItem articleItem);
    }

    /** The page's title, summary and cover, as the backend reads them. */
    public static void parseUrlForShare(Context context, String url, OnParseUrlForShareListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String requestUrl = String.format(UrlConstantManager.getInstance().getParseUrlForShareUrl(), Uri.encode(url), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (result.isRequestSuccess()) {
                    listener.onParseSuccess(new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), ArticleItem.class));
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(result, listener);
                }
            });
        });
    }
}
