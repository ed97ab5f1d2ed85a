/*
 * Delivers a transparent-ticket response as a raw string; failures arrive through inherited
 * callbacks.
 */
package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

public interface OnTransparentTicketListener extends NetWorkFailListener {
    void onResult(String response);
}
