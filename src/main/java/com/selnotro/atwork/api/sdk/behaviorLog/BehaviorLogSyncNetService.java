/*
 * Sends a batch of behavior logs for the logged-in user and returns the HTTP outcome. When the
 * network call succeeds, the raw response body in the result is replaced by its parsed
 * BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.behaviorLog;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

public class BehaviorLogSyncNetService {

    public static HttpResult behaviorLog(Context context, BehaviorLogRequestJson requestJson) {

        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        // The access token is placed into the behavior-log URL template through String.format, so
        // the template must hold a matching placeholder.
        String url = String.format(UrlConstantManager.getInstance().getBehaviorLogUrl(), accessToken);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJsonExpose(requestJson), 10 * 1000);

        // Only a successful network result is parsed; on failure the HttpResult goes back to the
        // caller unchanged.
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


}
