package com.selnotro.atwork.cordova.plugin.model;

/** A payment's outcome for JS: its code and message. */
public class WxResponse extends CordovaBasicResponse {

    public WxResponse(int code, String message) {
        super(code, message);
    }
}
