/*
 * Route action for the voip command: action delegates to handleMorePopClickStartVoip, which starts
 * the VoIP history screen from the intent VoipHistoryActivity.getIntent builds.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.net.Uri

import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity

class OpenVoipRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {
    fun action(context: Activity) {
        handleMorePopClickStartVoip(context)
    }

    private fun handleMorePopClickStartVoip(activity: Activity) {
        val intent = VoipHistoryActivity.getIntent(activity)
        activity.startActivity(intent)
    }
}
