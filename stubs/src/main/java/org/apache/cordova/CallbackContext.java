/*
 * Stands in for Cordova 10.1.1's org.apache.cordova.CallbackContext (Apache License 2.0), which android-libs leaves
 * out: the same class with the overloads the app's plug-ins call and this Cordova lacks, success(Object),
 * error(Object) (the object sent as its JSON, through Gson) and error() (no message).
 */
package org.apache.cordova;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CallbackContext {
    private static final String LOG_TAG = "CordovaPlugin";

    private final String callbackId;
    private final CordovaWebView webView;
    protected boolean finished;
    private int changingThreads;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChangingThreads() {
        return changingThreads > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + callbackId + "\nResult was: " + pluginResult.getMessage());
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(byte[] message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void success(Object message) {
        sendPluginResult(json(PluginResult.Status.OK, message));
    }

    public void error(Object message) {
        sendPluginResult(json(PluginResult.Status.ERROR, message));
    }

    public void error() {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
    }

    private static PluginResult json(PluginResult.Status status, Object message) {
        try {
            Object value = new JSONTokener(new Gson().toJson(message)).nextValue();
            return value instanceof JSONArray ? new PluginResult(status, (JSONArray) value) : new PluginResult(status, (JSONObject) value);
        } catch (JSONException | ClassCastException e) {
            return new PluginResult(status, String.valueOf(message));
        }
    }
}
