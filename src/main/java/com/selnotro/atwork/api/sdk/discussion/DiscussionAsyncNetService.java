package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The backend's discussion calls (blocking; DiscussionManager runs them off the main thread) and the
 * listeners their callers give.
 */
public class DiscussionAsyncNetService {

    public interface OnQueryDiscussionListener extends NetWorkFailListener {
        void onSuccess(Discussion discussion);
    }

    public interface OnCreateDiscussionListener extends NetWorkFailListener {
        void onDiscussionSuccess(Discussion discussion);
    }

    /** Creates the discussion; the answer's result is the discussion with its members. */
    public static HttpResult createDiscussionSync(Context context, CreateDiscussionRequestJson request) {
        String url = String.format(UrlConstantManager.getInstance().getCreateDiscussionUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(request));
    }

    /** The discussion with its members. */
    public static HttpResult queryDiscussionSync(Context context, String discussionId) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionUrl(), Uri.encode(discussionId), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public static Discussion parseDiscussion(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), Discussion.class);
    }
}
