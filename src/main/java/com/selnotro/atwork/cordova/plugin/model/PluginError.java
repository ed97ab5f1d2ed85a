package com.selnotro.atwork.cordova.plugin.model;

/**
 * result is always "FAIL"; msg is the only value a caller sets. There are no getters, so the
 * fields are only seen when serialized.
 */
public class PluginError {

    private String result = "FAIL";

    private String msg;

    public static PluginError createInstance(String msg) {
        PluginError pluginError = new PluginError();
        pluginError.msg = msg;
        return pluginError;
    }
}
