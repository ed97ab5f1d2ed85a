/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (libammsdk): a request to the
 * WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
