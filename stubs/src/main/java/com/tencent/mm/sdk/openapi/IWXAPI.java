/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (libammsdk), which no registry serves:
 * the calls the app makes to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
