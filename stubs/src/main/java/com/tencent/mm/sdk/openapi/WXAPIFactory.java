/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (libammsdk), which no registry
 * serves. There is no WeChat app here: the API it makes says WeChat is not installed and sends nothing, so a
 * payment through WeChat is never made. An app id registered is kept, as the SDK keeps it for its later calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The app id last registered with WeChat. */
    public static volatile String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
