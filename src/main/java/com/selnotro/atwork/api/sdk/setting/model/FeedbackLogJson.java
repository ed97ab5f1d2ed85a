/*
 * Gson-mapped feedback report serialized to JSON with device details; getFeedbackJson fills every
 * field, taking text, product version and client id from the caller and the model, OS release and
 * tenant from the device and global config.
 */
package com.selnotro.atwork.api.sdk.setting.model;

import android.os.Build;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FeedbackLogJson {

    @SerializedName("feedback")
    public String feedback;

    @SerializedName("device")
    public String device;

    @SerializedName("system_version")
    public String system_version;

    @SerializedName("product_version")
    public String product_version;

    @SerializedName("client_id")
    public String client_id;

    @SerializedName("tenant_id")
    public String tenant_id;//企业id

    @SerializedName("device_platform")
    public String device_platform;


    public static FeedbackLogJson getFeedbackJson(String feedback, String product_version, String clientId) {
        FeedbackLogJson msg = new FeedbackLogJson();
        // trim throws NullPointerException when feedback is null; surrounding whitespace is
        // dropped before serializing.
        msg.feedback = feedback.trim();
        msg.device = Build.MODEL;
        msg.system_version = Build.VERSION.RELEASE;
        msg.product_version = product_version;
        msg.client_id = clientId;
        msg.tenant_id = AtworkConfig.DOMAIN_ID;
        // Platform is a fixed string, unlike the device-derived fields above.
        msg.device_platform = "Android";

        return msg;
    }
}
