package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Who someone is: a user id in a domain.
 */
public class UserHandleBasic implements Serializable {

    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("domain_id")
    public String mDomainId;

    public UserHandleBasic() {
    }

    public UserHandleBasic(String userId, String domainId) {
        mUserId = userId;
        mDomainId = domainId;
    }
}
