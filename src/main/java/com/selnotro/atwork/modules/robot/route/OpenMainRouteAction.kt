/*
 * Route action for the main command that finishes the calling Activity and starts nothing.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.net.Uri

import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenMainRouteAction(uri: Uri? = null) : SchemaRouteAction(uri){
    fun action(context: Activity) {
        context.finish()
    }
}
