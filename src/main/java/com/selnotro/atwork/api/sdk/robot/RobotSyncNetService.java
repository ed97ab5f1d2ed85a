package com.selnotro.atwork.api.sdk.robot;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The backend's voice instruction calls, blocking.
 */
public class RobotSyncNetService {

    public static final RobotSyncNetService sInstance = new RobotSyncNetService();

    /** A page of the instructions changed after updateTime, with the ids of those deleted since. */
    public HttpResult queryRobotInstructionsBasicInfo(Context context, long updateTime, int skip, int limit) {
        String url = String.format(UrlConstantManager.getInstance().getRobotInstructionsUrl(), updateTime, skip, limit,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }
}
