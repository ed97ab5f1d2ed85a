/*
 * A route action whose action body is empty, so running it does nothing.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenColleaugeCircleRouteAction(uri: Uri? = null): SchemaRouteAction(uri) {

    override fun action(context: Context) {
    }
}
