package com.selnotro.atwork.modules.main.helper

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R

/** The main screen's tabs, by id. */
object TabHelper {
    @JvmStatic
    fun getTabName(tabId: String): String = when (tabId) {
        "im" -> AtworkApplicationLike.getResourceString(R.string.tab_name_im)
        "contact" -> AtworkApplicationLike.getResourceString(R.string.tab_name_contact)
        "workbench" -> AtworkApplicationLike.getResourceString(R.string.tab_name_workbench)
        "app" -> AtworkApplicationLike.getResourceString(R.string.tab_name_app)
        "me" -> AtworkApplicationLike.getResourceString(R.string.tab_name_me)
        else -> tabId
    }
}
