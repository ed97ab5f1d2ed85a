package com.selnotro.atwork.modules.route.manager

import android.app.Activity
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.modules.route.model.ActivityInfo

/** The app's open screens, oldest first, with the tags each was opened with ("activity_tags"). */
object ActivityStack {

    private val stack = ArrayList<ActivityInfo>()

    @JvmStatic
    fun push(activity: Activity) = synchronized(stack) {
        stack.add(ActivityInfo(activity, activity.javaClass.name, activity.intent?.getStringArrayListExtra("activity_tags") ?: ArrayList()))
    }

    @JvmStatic
    fun remove(activity: Activity) = synchronized(stack) {
        stack.removeAll { it.activity === activity }
    }

    @JvmStatic
    fun getActivityInfoStack(): ArrayList<ActivityInfo> = synchronized(stack) {
        ArrayList(stack.filter { it.activity?.application !== null && it.activity.application === BaseApplicationLike.baseContext.applicationContext && !it.activity.isFinishing })
    }
}
