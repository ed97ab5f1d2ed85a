/*
 * Route action for the feedback command that starts the intent built by FeedbackActivity.getIntent
 * from the given context.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenFeedbackRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {
    override fun action(context: Context) {
        val feedbackIntent = FeedbackActivity.getIntent(context)
        context.startActivity(feedbackIntent)
    }
}
