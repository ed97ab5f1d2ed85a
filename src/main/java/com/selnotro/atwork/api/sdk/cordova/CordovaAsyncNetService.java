package com.selnotro.atwork.api.sdk.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import org.json.JSONObject;

/**
 * The backend's calls for web pages in the app: the logged-in user's temporary token and one-time ticket, which
 * a page hands to its own server. Run off the main thread; listeners are told on it.
 */
public class CordovaAsyncNetService {

    public interface GetUserTokenListener extends NetWorkFailListener {
        void getUserTokenSuccess(String data);
    }

    public interface GetUserTicketListener extends NetWorkFailListener {
        void getUserTicketSuccess(String data);
    }

    private interface OnData {
        void onData(String data);
    }

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public CordovaAsyncNetService(Context context) {
        mContext = context.getApplicationContext();
    }

    public void getUserToken(GetUserTokenListener listener) {
        request(UrlConstantManager.getInstance().getCordovaUserTokenUrl(), "token", listener::getUserTokenSuccess, listener);
    }

    public void getUserTicket(GetUserTicketListener listener) {
        request(UrlConstantManager.getInstance().getCordovaUserTicketUrl(), "ticket", listener::getUserTicketSuccess, listener);
    }

    private void request(String url, String field, OnData onData, NetWorkFailListener listener) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(mContext);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(String.format(url, accessToken), "{}");
            int status = result.isNetSuccess() ? NetWorkHttpResultHelper.getResultStatus(result.result) : -1;
            String data = null;
            if (0 == status) {
                JSONObject answer = parse(NetWorkHttpResultHelper.getResultText(result.result));
                data = null == answer ? null : answer.optString(field, null);
            }
            String got = data;
            String message = result.isNetSuccess() ? NetWorkHttpResultHelper.getResultMessage(result.result) : "";
            mMain.post(() -> {
                if (0 == status) {
                    onData.onData(got);
                } else {
                    listener.networkFail(status, message);
                }
            });
        });
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
