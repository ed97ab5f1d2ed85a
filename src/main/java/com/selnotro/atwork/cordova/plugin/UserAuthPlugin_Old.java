/*
 * Cordova plugin that gives web pages the signed-in user's details, tokens and the server address.
 * User info, the user token and the user ticket run on Cordova's thread pool, off the thread that
 * calls execute, and each replies later through its own callback. The access token and server info
 * are answered at once. Replies are Gson JSON built only from @Expose fields with nulls kept,
 * except user info, which serialises the whole User. Unknown actions return false.
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService;
import com.selnotro.atwork.cordova.plugin.model.PluginError;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UserAuthPlugin_Old extends CordovaPlugin {

    private static final String GET_USER_INFO = "getUserInfo";

    private static final String GET_USER_TOKEN = "getUserToken";

    private static final String GET_USER_TICKET = "getUserTicket";

    private static final String ACCESS_TOKEN_EXPIRES = "onAccessTokenOverdue";

    private static final String GET_ACCESS_TOKEN = "getAccessToken";

    private static final String GET_SERVER_INFO = "getServerInfo";

    public UserAuthPlugin_Old() {
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

        if(GET_USER_INFO.equals(action)) {

            cordova.getThreadPool().execute(() -> queryCurrentLoginInfo(callbackContext));

            return true;

        } else if(GET_USER_TOKEN.equals(action)) {

            cordova.getThreadPool().execute(() -> queryUserToken(callbackContext));

            return true;

        } else if(GET_USER_TICKET.equals(action)) {

            cordova.getThreadPool().execute(() -> getUserTicketRequest(callbackContext));

            return true;

        } else if (ACCESS_TOKEN_EXPIRES.equals(action)) {

            // The expiry notice only sends a local "TOKEN_EXPIRE" broadcast within this app; the
            // callback receives no reply.
            LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent("TOKEN_EXPIRE"));

            return true;

        } else if (GET_ACCESS_TOKEN.equals(action)) {

            // The stored access token is wrapped as a result of "OK" plus access_token; a null
            // token still appears as an access_token key because nulls are serialised.
            AccessTokenJson accessTokenJson = new AccessTokenJson(LoginUserInfo.getInstance().getLoginUserAccessToken(cordova.getActivity()));

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

            PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(accessTokenJson));
            callbackContext.sendPluginResult(result);
            callbackContext.success();

            return true;

        } else if(GET_SERVER_INFO.equals(action)) {

            AtworkConfigJson atworkConfig = new AtworkConfigJson();

            // Only api_url is filled, and the object has no result field, so the reply holds just
            // that key.
            atworkConfig.apiUrl = AtworkConfig.API_URL;

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

            PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(atworkConfig));
            callbackContext.sendPluginResult(result);
            callbackContext.success();

            return true;
        }

        return false;

    }



    /**
     * 获取用户临时授权口令
     * @param callbackContext
     */
    private void queryUserToken(CallbackContext callbackContext) {

        // Built once outside the listener so that both callbacks share the same serializer, which
        // keeps only exposed fields and writes nulls.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        CordovaAsyncNetService cordovaAsyncNetService = new CordovaAsyncNetService(BaseApplicationLike.baseContext);

        cordovaAsyncNetService.getUserToken(new CordovaAsyncNetService.GetUserTokenListener() {
            @Override
            public void getUserTokenSuccess(String data) {
                UserTokenJson userTokenJson = new UserTokenJson(data);

                PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(userTokenJson));
                callbackContext.sendPluginResult(result);
                callbackContext.success();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // A failure becomes a PluginError carrying the code and message joined by a colon;
                // for example, 401 and "expired" give "401:expired".
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);

                callbackContext.error(gson.toJson(pluginError));
            }
        });



    }

    private void queryCurrentLoginInfo(CallbackContext callbackContext){

        // Looks up the current user by the login user id and domain id held in LoginUserInfo.
        User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseContext), LoginUserInfo.getInstance().getLoginUserDomainId(BaseApplicationLike.baseContext));

        Gson gson = new Gson();

        // If the lookup returns null, the assignment below throws inside the try, so the page gets
        // a PluginError instead of a result.
        try {
            // expose the user name as the account name
            user.mAccountName = user.mUsername;

            // Plain Gson with no expose filter writes every serialisable field of User, including
            // mAccountName, which was just copied from mUsername.
            PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(user));
            callbackContext.sendPluginResult(result);
            callbackContext.success();
        } catch (Exception e) {
            LogUtil.e("error!", e.getMessage(), e);
            PluginError pluginError = PluginError.createInstance(e.getLocalizedMessage());

            callbackContext.error(gson.toJson(pluginError));
        }
    }

    private void getUserTicketRequest(CallbackContext callbackContext) {

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        CordovaAsyncNetService cordovaAsyncNetService = new CordovaAsyncNetService(BaseApplicationLike.baseContext);

        cordovaAsyncNetService.getUserTicket(new CordovaAsyncNetService.GetUserTicketListener() {

            @Override
            public void getUserTicketSuccess(String data) {
                try{
                    // An empty ticket is answered with a plain error string rather than a JSON
                    // object.
                    if(!StringUtils.isEmpty(data)){
                        UserTicketJson userTokenJson = new UserTicketJson(data);


                        PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(userTokenJson));
                        callbackContext.sendPluginResult(result);
                        callbackContext.success();
                    }else{
                        callbackContext.error("获取失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);

                callbackContext.error(gson.toJson(pluginError));
            }
        });
    }


    /**
     * Non-static inner payload for getUserToken. Its result is always "OK", and only the two
     * exposed fields reach the JSON, under the keys result and user_token.
     */
    public class UserTokenJson {

        @Expose
        private String result = "OK";

        @Expose
        @SerializedName("user_token")
        public String userToken;

        public UserTokenJson(String data) {
            this.userToken = data;
        }
    }

    /**
     * Same shape as UserTokenJson, used for getUserTicket, with the value under user_ticket.
     */
    public class UserTicketJson {
        @Expose
        private String result = "OK";

        @Expose
        @SerializedName("user_ticket")
        public String userTicket;

        public UserTicketJson(String data) {
            this.userTicket = data;
        }
    }


    /**
     * Same shape again, used for getAccessToken, with the value under access_token.
     */
    public class AccessTokenJson {

        @Expose
        private String result = "OK";

        @Expose
        @SerializedName("access_token")
        public String accessToken;

        public AccessTokenJson(String data) {
            accessToken = data;
        }

    }

    /**
     * Carries only the API URL, which getServerInfo sends under api_url.
     */
    public class AtworkConfigJson {

        @Expose
        @SerializedName("api_url")
        public String apiUrl;
    }


}
