/*
 * Builds the list of settings to hide on the setting page. parse copies each invisible-setting
 * group from the BeeWorks setting page into an InvisibleSettingConfig, and isInvisible then checks
 * a setting against all of those groups.
 */
package com.selnotro.atwork.infrastructure.support.setting

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.settingPage.W6sSetting
import com.selnotro.atwork.infrastructure.support.BaseConfig

class SettingPageConfig(var invisibleSettings: ArrayList<InvisibleSettingConfig> = arrayListOf()): BaseConfig() {


    override fun parse() {
        // Appends to the current list, and adds nothing when mSettingPage or its invisibleSettings
        // is null.
        BeeWorks.getInstance().mSettingPage?.invisibleSettings?.forEach {
            invisibleSettings.add(InvisibleSettingConfig().apply {
                parse(it)
            })
        }
    }

    fun isInvisible(setting: W6sSetting): Boolean {
        return invisibleSettings.flatMap { it.settings }.contains(setting)

    }
}
