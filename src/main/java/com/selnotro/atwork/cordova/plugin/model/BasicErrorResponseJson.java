/*
 * Gson model with one "message" field; the constructor stores an empty string in place of null.
 */
package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class BasicErrorResponseJson {

    @SerializedName("message")
    public String message;


    public BasicErrorResponseJson(String message) {
        this.message = message == null ? "" : message;
    }
}
