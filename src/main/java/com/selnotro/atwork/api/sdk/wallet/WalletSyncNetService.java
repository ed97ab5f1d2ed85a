package com.selnotro.atwork.api.sdk.wallet;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The backend's wallet and red envelope calls, blocking; each result carries its parsed answer.
 */
public class WalletSyncNetService {

    public static HttpResult queryMyWalletAccount(Context context) {
        return get(context, UrlConstantManager.getInstance().getWalletAccountUrl(), QueryWalletAccountResponse.class);
    }

    public static HttpResult sendMobileSecureCode(Context context, SendMobileSecureCodeRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getWalletSecureCodeUrl(), request, BasicResponseJSON.class);
    }

    public static HttpResult verifyWalletMobileSecureCode(Context context, VerifyWalletMobileSecureCodeRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getWalletVerifySecureCodeUrl(), request, VerifyWalletMobileSecureCodeResponseJson.class);
    }

    public static HttpResult modifyWalletMobile(Context context, ModifyMobileRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getWalletMobileUrl(), request, BasicResponseJSON.class);
    }

    public static HttpResult modifyPayPassword(Context context, ModifyPayPasswordRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getWalletPayPasswordUrl(), request, BasicResponseJSON.class);
    }

    public static HttpResult forcedSetPayPassword(Context context, ForcedSetPayPasswordRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getWalletForcedPayPasswordUrl(), request, BasicResponseJSON.class);
    }

    public static HttpResult giveRedEnvelope(Context context, GiveRedEnvelopeRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getGiveRedEnvelopeUrl(), request, GiveRedEnvelopeResponseJson.class);
    }

    public static HttpResult giveMultiDiscussionRedEnvelope(Context context, GiveMultiDiscussionRedEnvelopeRequestJson request) {
        return post(context, UrlConstantManager.getInstance().getGiveMultiDiscussionRedEnvelopeUrl(), request, GiveMultiDiscussionRedEnvelopeResponseJson.class);
    }

    public static HttpResult grabRedEnvelope(Context context, GrabRedEnvelopeRequestJson request) {
        String url = String.format(UrlConstantManager.getInstance().getGrabRedEnvelopeUrl(), request.mEnvelopeId, "%s");
        return post(context, url, request, GrabRedEnvelopeResponseJson.class);
    }

    public static HttpResult queryRedEnvelopeGainDetail(Context context, CheckRedEnvelopeGainDetailRequestJson request) {
        String url = String.format(UrlConstantManager.getInstance().getRedEnvelopeDetailUrl(), request.mEnvelopeId, "%s");
        return get(context, url, QueryRedEnvelopeGainDetailResponseJson.class);
    }

    /** A payment from the wallet; the body is the caller's JSON as it is. */
    public static HttpResult makeTransaction(Context context, String body) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(withToken(context, UrlConstantManager.getInstance().getWalletTransactionsUrl()), body);
        return parse(httpResult, BasicResponseJSON.class);
    }

    private static HttpResult get(Context context, String url, Class<? extends BasicResponseJSON> type) {
        return parse(HttpURLConnectionComponent.getInstance().getHttp(withToken(context, url)), type);
    }

    private static HttpResult post(Context context, String url, Object request, Class<? extends BasicResponseJSON> type) {
        return parse(HttpURLConnectionComponent.getInstance().postHttp(withToken(context, url), new Gson().toJson(request)), type);
    }

    private static String withToken(Context context, String url) {
        return String.format(url, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    private static HttpResult parse(HttpResult httpResult, Class<? extends BasicResponseJSON> type) {
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type));
        }
        return httpResult;
    }
}
