/*
 * Describes the lookup record for a light notice: an app id, a notice URL and tab ids.
 */
package com.selnotro.atwork.modules.common.lightapp;

import java.util.List;

public interface LightNoticeMapping {
    String getAppId();

    String getNoticeUrl();

    List<String> getTabIds();
}
