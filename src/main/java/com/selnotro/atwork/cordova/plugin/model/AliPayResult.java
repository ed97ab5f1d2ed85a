package com.selnotro.atwork.cordova.plugin.model;

/**
 * An Alipay payment's outcome, as its text "resultStatus={9000};memo={...};result={...}" gives it.
 */
public class AliPayResult {

    private String mResultStatus = "";

    private String mResult = "";

    public AliPayResult(String rawResult) {
        if (null == rawResult) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String value = part.substring(open + 2, part.length() - 1);
            if (part.startsWith("resultStatus")) {
                mResultStatus = value;
            } else if (part.startsWith("result")) {
                mResult = value;
            }
        }
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }
}
