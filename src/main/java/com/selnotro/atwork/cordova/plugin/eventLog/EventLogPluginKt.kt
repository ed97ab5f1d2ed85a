/*
 * Action names that EventLogPlugin.execute matches against JS calls.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

const val ACTION_GET_TODAY_USE_DURATION = "getTodayUseDuration"
const val ACTION_GET_EVENT_LOGS = "getEventLogs"
