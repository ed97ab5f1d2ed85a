package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

/**
 * Told how a login went.
 */
public interface BasicLoginNetListener extends NetWorkFailListener {

    /** Logged in: the user's id. */
    void loginSuccess(String userId);
}
