package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.net.Uri

import com.selnotro.atwork.modules.robot.activity.RobotSwitchActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

/**
 * Opens the robot's settings (on or off, and how it is called up).
 */
class OpenSettingRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {
    fun action(context: Activity) {
        context.startActivity(RobotSwitchActivity.getIntent(context))
    }
}
