package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import android.content.SharedPreferences

/**
 * The developer switches, kept in SharedPreferences.
 */
object DevCommonShareInfo {

    private const val SP_FILE = "dev_common_share_info"
    private const val KEY_OPEN_DORAEMON_KIT = "KEY_OPEN_DORAEMON_KIT"
    private const val KEY_OPEN_LEAK_CANARY = "KEY_OPEN_LEAK_CANARY"
    private const val KEY_OPEN_WANGSU_SCE = "KEY_OPEN_WANGSU_SCE"

    private fun sp(context: Context): SharedPreferences = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)

    fun isOpenDoraemonKit(context: Context): Boolean = sp(context).getBoolean(KEY_OPEN_DORAEMON_KIT, false)

    fun setOpenDoraemonKit(context: Context, open: Boolean) = sp(context).edit().putBoolean(KEY_OPEN_DORAEMON_KIT, open).apply()

    fun isOpenLeakCanary(context: Context): Boolean = sp(context).getBoolean(KEY_OPEN_LEAK_CANARY, false)

    fun setOpenLeakCanary(context: Context, open: Boolean) = sp(context).edit().putBoolean(KEY_OPEN_LEAK_CANARY, open).apply()

    fun isOpenWangsuSce(context: Context): Boolean = sp(context).getBoolean(KEY_OPEN_WANGSU_SCE, false)

    fun setOpenWangsuSce(context: Context, open: Boolean) = sp(context).edit().putBoolean(KEY_OPEN_WANGSU_SCE, open).apply()
}
