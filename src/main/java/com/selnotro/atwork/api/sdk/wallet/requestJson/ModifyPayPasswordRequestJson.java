package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/** Changes the pay password: the current one and the new one. */
public class ModifyPayPasswordRequestJson {

    @SerializedName("original_password")
    public String mOriginalPassword;

    @SerializedName("new_password")
    public String mNewPassword;

    public static ModifyPayPasswordRequestJson newInstance() {
        return new ModifyPayPasswordRequestJson();
    }

    public ModifyPayPasswordRequestJson setOriginalPassword(String originalPassword) {
        mOriginalPassword = originalPassword;
        return this;
    }

    public ModifyPayPasswordRequestJson setNewPassword(String newPassword) {
        mNewPassword = newPassword;
        return this;
    }
}
