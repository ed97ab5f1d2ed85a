package com.selnotro.atwork.cordova.plugin.pay.model;

import java.util.HashMap;
import java.util.Map;

/** The WeChat plug-ins' error codes, with what JS is told of each. */
public class CordovaWxConstant {

    public static final Map<Integer, String> errorCodeInfos = new HashMap<>();

    static {
        errorCodeInfos.put(3, "WeChat is not installed");
    }
}
