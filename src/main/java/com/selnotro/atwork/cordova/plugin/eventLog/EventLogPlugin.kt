/*
 * Serves two Cordova actions for behaviour logs. getTodayUseDuration asks BehaviorLogService for
 * today's visit duration and returns it from the listener's onSuccess. getEventLogs parses a type
 * and a from/to range, validates them, and queries BehaviorLogRepository off the main thread in an
 * AsyncTask on the shared AsyncTaskThreadPool. The query result is wrapped in GetEventLogsResponse
 * and serialized with JsonUtil.toJsonExpose before it goes to the callback.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

import android.annotation.SuppressLint
import android.os.AsyncTask

import com.velbevan.db.service.repository.BehaviorLogRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsResponse
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetTodayUseDurationResponse
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.log.service.BehaviorLogService

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONObject

class EventLogPlugin : CordovaPlugin() {

    /**
     * Action names come from the EventLogPluginKt constants; any other action returns false, so
     * Cordova reports it as unhandled.
     */
    override fun execute(action: String, argsString: String, callbackContext: CallbackContext): Boolean {
        return when (action) {
            ACTION_GET_TODAY_USE_DURATION -> {
                getTodayUseDuration(callbackContext)
                true
            }

            ACTION_GET_EVENT_LOGS -> {
                getEventLogs(argsString, callbackContext)
                true
            }

            else -> false
        }
    }

    private fun getTodayUseDuration(callbackContext: CallbackContext) {
        BehaviorLogService.getInstance().countClientVisitDurationToday(object : BaseQueryListener<Long> {
            override fun onSuccess(duration: Long) {
                callbackContext.success(GetTodayUseDurationResponse(duration))
            }
        })
    }

    private fun getEventLogs(argsString: String, callbackContext: CallbackContext) {
        // A failed parse and an illegal request both get error code -1.
        val getEventLogsRequest: GetEventLogsRequest? = NetGsonHelper.fromCordovaJson(argsString, GetEventLogsRequest::class.java)

        if (null == getEventLogsRequest) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        if (!getEventLogsRequest.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // The anonymous task holds references to callbackContext and the request, and the lint
        // warning about that is suppressed.
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Void, Void, List<LogItem>>() {
            override fun doInBackground(vararg params: Void?): List<LogItem> {
                return BehaviorLogRepository.queryLogItems(getEventLogsRequest.type, getEventLogsRequest.from, getEventLogsRequest.to)
            }

            // Runs on the main thread; the response goes to JSON text and back into a JSONObject
            // for success.
            override fun onPostExecute(result: List<LogItem>) {
                val getEventLogsResponse = GetEventLogsResponse(result)
                callbackContext.success(JSONObject(JsonUtil.toJsonExpose(getEventLogsResponse)))
            }
        }
        // executeOnExecutor uses the shared pool instead of AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
