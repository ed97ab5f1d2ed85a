/*
 * Callback contract for network login, adding to the basic callbacks an IdmResult delivery and a
 * device-needs-authorization notice.
 */
package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.auth.model.IdmResult;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;

public interface LoginNetListener extends BasicLoginNetListener {
    void idmLoginResult(IdmResult result);
    void loginDeviceNeedAuth(LoginDeviceNeedAuthResult loginDeviceNeedAuthResult);
}
