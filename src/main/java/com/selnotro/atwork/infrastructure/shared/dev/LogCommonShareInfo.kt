package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The timings of the latest sent messages (the developer screen's "IM speed"), kept in SharedPreferences.
 */
object LogCommonShareInfo {

    private const val SP_FILE = "log_common_share_info"
    private const val KEY_SENT_MSG_LOGS = "KEY_SENT_MSG_LOGS"
    private const val MAX_LOGS = 50

    fun getAllSentMsgLogs(context: Context): List<SendMsgLogDisplay> {
        val json = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(KEY_SENT_MSG_LOGS, null) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<SendMsgLogDisplay>>() {}.type)
    }

    fun addSentMsgLog(context: Context, log: SendMsgLogDisplay) {
        val logs = (getAllSentMsgLogs(context) + log).takeLast(MAX_LOGS)
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(KEY_SENT_MSG_LOGS, Gson().toJson(logs)).apply()
    }
}
