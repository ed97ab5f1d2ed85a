package com.selnotro.atwork.api.sdk.organization;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

/**
 * The backend's organization calls.
 */
public class OrganizationAsyncNetService {

    /** Blocking: the organizations the logged-in user belongs to. */
    public static HttpResult queryLoginUserOrganizationsSync(Context context) {
        LoginUserInfo info = LoginUserInfo.getInstance();
        String url = String.format(UrlConstantManager.getInstance().getUserOrganizationsUrl(), Uri.encode(info.getLoginUserId(context)), info.getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public static List<Organization> parseOrganizations(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), new TypeToken<List<Organization>>() {}.getType());
    }
}
