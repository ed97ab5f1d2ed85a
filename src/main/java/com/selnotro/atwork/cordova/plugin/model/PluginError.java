/*
 * Error payload whose result is always "FAIL" and whose msg comes from createInstance. Both fields
 * carry @Expose for Gson builders that serialize only exposed fields.
 */
package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.Expose;

public class PluginError {

    @Expose
    private String result = "FAIL";

    @Expose
    private String msg;

    public static PluginError createInstance(String msg) {
        PluginError pluginError = new PluginError();
        pluginError.msg = msg;
        return pluginError;
    }
}
