/*
 * Defines the callback a view implements to redraw its light notice from new data.
 */
package com.selnotro.atwork.modules.common.lightapp;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;

public interface ILightNoticeView {

    void refreshLightNotice(LightNoticeData lightNoticeData);
}
