/*
 * Cordova plugin that answers the "getScheduleUrl" action with the schedule URL from AtworkConfig.
 * Any other action yields false, so Cordova treats it as unknown.
 */
package com.selnotro.atwork.cordova.plugin;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class EnvironmentPlugin extends CordovaPlugin {

    private static final String GET_SCHEDULE_URL = "getScheduleUrl";

    private static final String GET_MARKET_URL = "getMarketUrl";

    public EnvironmentPlugin() {
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

        if(GET_SCHEDULE_URL.equals(action)) {

            String cordovaScheduleUrl = AtworkConfig.CORDOVA_SCHEDULE_URL;

            // The URL goes back as a plain string in an OK result, followed by a success call on
            // the same callback.
            PluginResult result = new PluginResult(PluginResult.Status.OK, cordovaScheduleUrl);
            callbackContext.sendPluginResult(result);
            callbackContext.success();

            return true;
        }

        return false;
    }


}
