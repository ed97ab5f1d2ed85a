/*
 * Handles the "wxPay" Cordova action by parsing the raw arguments into a payment request and
 * passing it to the WeChat SDK. Before anything is sent, payWx records the callback and the chosen
 * app id on Companion. Errors go straight to the callback when the arguments cannot be parsed or
 * WeChat is not installed.
 */
package com.selnotro.atwork.cordova.plugin;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.cordova.plugin.model.AliPayResult;
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse;
import com.selnotro.atwork.cordova.plugin.model.PayRequestJson;
import com.selnotro.atwork.cordova.plugin.model.WxResponse;
import com.selnotro.atwork.cordova.plugin.pay.model.CordovaWxConstant;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.CordovaHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin extends WxPlugin {

    private static final String ACTION_WX_PAY = "wxPay";

    public PayPlugin() {


    }


    @Override
    public boolean execute(String action, String rawArgs, final CallbackContext cbContext) throws JSONException {

        if(ACTION_WX_PAY.equals(action)) {

            PayRequestJson payRequestJson = NetGsonHelper.fromCordovaJson(rawArgs, PayRequestJson.class);

            if(payRequestJson != null) {
                payWx(cbContext, payRequestJson);
            } else {
                cbContext.error("invalid arguments");
            }


            // True is returned even for arguments that cannot be parsed, because the action was
            // recognised and the error has already been reported.
            return true;

        } else {
            return false;
        }
    }

    private void payAli(final CallbackContext cbContext) {

        // The task runs on the shared AsyncTaskThreadPool. onPostExecute turns the result status
        // into an integer code and replies with that code and the result text as a WxResponse.
        new AsyncTask<Void, Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                AliPayResult aliPayResult = new AliPayResult(result);
                WxResponse payResponse = new WxResponse(Integer.valueOf(aliPayResult.getResultStatus()), aliPayResult.getResult());

                CordovaHelper.doSuccess(payResponse, cbContext);
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }


    private void payWx(CallbackContext callbackContext, PayRequestJson payRequestJson) throws JSONException {
        Companion.setCurrentCallbackContext(callbackContext);

        String appId;
        // An empty app id in the request falls back to the WeChat app id from the BeeWorks share
        // configuration.
        if(StringUtils.isEmpty(payRequestJson.mAppId)) {
            appId = BeeWorks.getInstance().config.beeWorksShare.mShareWX.appId;
        } else {
            appId = payRequestJson.mAppId;
        }

        Companion.setAppId(appId);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(cordova.getActivity(), appId);

        // The missing-app error is a JSON object with code 3 and the message that
        // CordovaWxConstant holds for that code.
        if(!wxapi.isWXAppInstalled()) {
            // 3: WeChat app not installed
            callbackContext.error(new JSONObject(new Gson().toJson(new CordovaBasicResponse(3, CordovaWxConstant.errorCodeInfos.get(3)))));
            return;
        }


        // The app is registered under the same id that created the API before the payment request
        // is sent.
        wxapi.registerApp(appId);
        wxapi.sendReq(payRequestJson.mData);
    }

}
