/*
 * Dispatches a robot instruction to a route action by parsing the instruction string as a URI and
 * matching its host. Each known host constructs its action with that URI and runs it against the
 * calling Activity; a host that matches no branch, including a null host, does nothing.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.app.route.OpenAppRouteAction

class RobotRouteAction(private val mRobotData: RobotData, private val mSearchValue: String) {

    fun action(context: Activity) {

        val uri = Uri.parse(mRobotData.instruction)
        uri?.let {
            when(it.host) {
                "openApp" -> { OpenAppRouteAction(uri).action(context) }
                "qrcode" -> { OpenQRCodeRouteAction(uri).action(context) }
                "feedback" -> { OpenFeedbackRouteAction(uri).action(context) }
                "bing" -> { OpenBingRouteAction(uri).action(context) }
                "main" -> { OpenMainRouteAction(uri).action(context) }
                "user" -> { OpenUserRouteAction(uri).action(context) }
                "voip" -> { OpenVoipRouteAction(uri).action(context) }
                "discussion" -> { OpenCreateDiscussionRouteAction(uri).action(context) }
                "aboutApp" -> { OpenAboutAppRouteAction(uri).action(context) }
                "setting" -> { OpenSettingRouteAction(uri).action(context) }
            }
        }
    }

    companion object {
        const val CREATE_DISCUSSION = 10001
        const val OPEN_MY_ACCOUNT = 10002
    }
}
