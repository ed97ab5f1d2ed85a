package com.selnotro.atwork.modules.route.manager

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.modules.app.route.OpenAppRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.FaceBioRouteAction
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

/**
 * Runs the links of the app's own scheme ("atwork://HOST?..."): the host names the route action. Other links
 * are left to the caller.
 */
object RouteActionConsumer {

    const val SCHEME = "atwork"

    /** True when the link was the app's own and its route ran. */
    fun action(context: Context, routeUri: Uri): Boolean {
        if (!SCHEME.equals(routeUri.scheme, ignoreCase = true)) {
            return false
        }
        val routeAction: SchemaRouteAction = when (routeUri.host) {
            "openApp" -> OpenAppRouteAction(routeUri)
            "faceBio" -> FaceBioRouteAction(routeUri)
            else -> return false
        }
        routeAction.action(context)
        return true
    }
}
