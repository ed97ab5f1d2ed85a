package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as kept after login.
 */
public class LoginUserBasic {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    /** The account name as the user typed it at login. */
    @SerializedName("login_real_username")
    public String mLoginRealUsername;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("password")
    public String password;
}
