/*
 * Route action for the favour command; its action body is empty, so invoking it does nothing.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenFavourRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {
    override fun action(context: Context) {
    }
}
