/*
 * Bridges three web-page actions to native wallet features: returning asset settings, opening a
 * red-envelope detail screen, and making a transaction. execute routes by action name and returns
 * false for any other name, so Cordova treats it as unhandled. A transaction first checks that a
 * mobile number is bound. It then shows a pay-password dialog on the UI thread and adds the
 * entered password to the page's request object. Finally it posts the request on a background pool
 * and reports the server's JSON, or an empty error string, to the callback.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.cordova.plugin.model.GetRedEnvelopeDetailRequest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.manager.DomainSettingsHelper;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.fragment.InputPayPasswordDialogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.CordovaHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPlugin extends CordovaPlugin {

    /**
     * Action names the web side passes to execute; matching is exact and case-sensitive via
     * equals.
     */
    public static final String ROUTE_RED_ENVELOPE_DETAIL = "routeRedEnvelopeDetail";
    public static final String GET_SETTINGS = "getSettings";
    public static final String MAKE_TRANSACTION = "transactions";

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if(GET_SETTINGS.equals(action)) {
            getSettings(callbackContext);
            return true;
        }


        if(ROUTE_RED_ENVELOPE_DETAIL.equals(action)) {
            getRedEnvelopeDetail(args);
            return true;
        }

        if(MAKE_TRANSACTION.equals(action)) {
            makeTransaction(args, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * The binding check reports back through the listener. The spinner appears only if
     * onLongLoading fires, and onResult closes it. When no mobile is bound, the bind screen opens
     * and this callback gets no result.
     */
    private void makeTransaction(final String args, final CallbackContext callbackContext) {
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {

            // Captured once when the listener is built, so both callbacks use the same activity.
            private Activity activity = cordova.getActivity();

            // Stays null unless onLongLoading fires first, which is why onResult checks it before
            // dismissing.
            ProgressDialogHelper progressDialogHelper = null;

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(activity);
                progressDialogHelper.show();
            }

            @Override
            public void onResult(boolean bindMobile) {
                if(null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }

                if(bindMobile) {
                    // doMakeTransaction shows a dialog fragment, so it is posted to the UI thread.
                    activity.runOnUiThread(() -> doMakeTransaction(args, callbackContext));
                } else {
                    Intent intent = WalletBindMobileActivity.getIntent(activity, WalletBindMobileActivity.Action.INIT);
                    activity.startActivity(intent);
                }

            }
        });
    }

    private void getSettings(CallbackContext callbackContext) {
        // Settings already held in memory are returned at once without a network call.
        if(null != BaseApplicationLike.sDomainSettings.getAssetSettings()) {
            CordovaHelper.doSuccess(BaseApplicationLike.sDomainSettings.getAssetSettings(), callbackContext);

            return;
        }

        // On a successful fetch, the fresh settings' asset part is sent. Both failure paths send
        // an empty error string.
        DomainSettingsHelper.getInstance().getDomainSettingsFromRemote(BaseApplicationLike.baseContext, true, new DynamicPropertiesAsyncNetService.OnDomainSettingsListener() {
            @Override
            public void onDomainSettingsCallback(DomainSettings domainSettings) {
                CordovaHelper.doSuccess(domainSettings.getAssetSettings(), callbackContext);
            }

            @Override
            public void onDomainSettingsFail() {
                callbackContext.error("");
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                callbackContext.error("");
            }
        });

    }


    private void getRedEnvelopeDetail(String args) {
        // The detail screen opens only if args parses into a request. Otherwise nothing happens
        // and no error is reported.
        GetRedEnvelopeDetailRequest getRedEnvelopeDetailRequest = NetGsonHelper.fromCordovaJson(args, GetRedEnvelopeDetailRequest.class);
        if(null != getRedEnvelopeDetailRequest) {
            Intent intent = RedEnvelopeDetailActivity.getIntent(cordova.getActivity(), getRedEnvelopeDetailRequest.mTransactionId);
            cordova.getActivity().startActivity(intent);
        }
    }



    /**
     * Expects args like [{"display_name":"Team","amount":100}]. Only element 0 is read.
     * display_name falls back to an empty string through optString. amount is required, because
     * getLong throws and the catch below turns that into error("").
     */
    private void doMakeTransaction(String args, final CallbackContext callbackContext) {
        try {
            JSONArray arr = new JSONArray(args);
            final JSONObject obj = arr.getJSONObject(0);

            if(null == obj) {
                callbackContext.error("");
                return;
            }

            // Assumes the host activity is a FragmentActivity; a ClassCastException is caught
            // below and reported as an error.
            FragmentManager fragmentManager = ((FragmentActivity) cordova.getActivity()).getSupportFragmentManager();
            if(null == fragmentManager) {
                callbackContext.error("");
                return;
            }

            String objectName = obj.optString("display_name");
            long money = obj.getLong("amount");

            InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();
            // The amount is converted by WalletHelper.getShowFortune for display only; obj still
            // carries the raw amount.
            inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.TRANSACTION, WalletHelper.getShowFortune(money), objectName);

            // The password is put into the same obj the page sent, so the request body is every
            // page field plus "password".
            inputPayPasswordDialogFragment.setOnPasswordInputDoneListener((psd) -> {
                inputPayPasswordDialogFragment.dismiss();
                try {
                    obj.put("password",psd);
                    requestMakeTransaction(obj, callbackContext);

                }catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("");
                }

            });
            inputPayPasswordDialogFragment.show(fragmentManager, "inputPayPassword");
        }catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("");
        }
    }

    /**
     * The network call runs in doInBackground on the shared pool. onPostExecute runs on the UI
     * thread, closes the progress dialog, and reports exactly one outcome.
     */
    private void requestMakeTransaction(JSONObject obj, final CallbackContext callbackContext) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(cordova.getActivity());
        progressDialogHelper.show(false);
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = WalletSyncNetService.makeTransaction(BaseApplicationLike.baseContext, obj.toString());
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                progressDialogHelper.dismiss();

                // Success requires both a network success and a body that parses as a JSON object.
                // A parse failure falls through to the error below.
                if(httpResult.isNetSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.result);
                        callbackContext.success(jsonObject);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callbackContext.error("");

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance(), new Void[0]);
    }

}
