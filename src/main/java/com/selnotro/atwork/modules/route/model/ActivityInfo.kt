package com.selnotro.atwork.modules.route.model

import android.app.Activity

/** A screen on the stack: its class name and the tags it was opened with. */
class ActivityInfo(val activity: Activity? = null, activityCls: String? = null, classTags: List<String> = ArrayList()) {
    var name: String? = activityCls
    var tags: List<String> = ArrayList(classTags)
}
