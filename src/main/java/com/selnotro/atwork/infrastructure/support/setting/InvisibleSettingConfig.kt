package com.selnotro.atwork.infrastructure.support.setting

import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksInvisibleSetting
import com.selnotro.atwork.infrastructure.model.settingPage.W6sSetting
import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

/** One category of hidden settings: the settings named in the BeeWorks entry; names it doesn't know are left out. */
class InvisibleSettingConfig(var category: String = "", var settings: ArrayList<W6sSetting> = arrayListOf()) {

    fun parse(setting: BeeWorksInvisibleSetting) {
        category = setting.category
        setting.names.mapNotNullTo(settings) { EnumLookupUtil.lookup(W6sSetting::class.java, it.toUpperCase()) }
    }
}
