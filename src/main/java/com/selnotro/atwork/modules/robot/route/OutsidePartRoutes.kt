package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * The screens and route actions of parts this build does not hold yet (favorites, mail, urgent messages, the
 * biometric lock), reached by their class names: each does what it does once its part is built in, and nothing
 * before. The callers can name them directly again when those parts are in.
 */
internal object OutsidePartRoutes {

    const val FAVORITE_ACTIVITY = "com.velbevan.workplus.module.favorite.activity.FavoriteActivity"
    const val DROPBOX_ACTIVITY = "com.selnotro.atwork.modules.dropbox.activity.DropboxActivity"
    private const val OPEN_EMAIL_ROUTE = "com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction"
    private const val OPEN_BING_ROUTE = "com.selnotro.atwork.modules.robot.route.OpenBingRouteAction"
    private const val BIO_AUTH_ROUTE_ACTION = "com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction"
    private const val BIO_AUTH_ROUTER = "com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter"

    /** Opens the screen when its class is in the build. */
    fun startActivity(context: Activity, className: String) {
        if (present(className)) {
            context.startActivity(Intent().setClassName(context, className))
        }
    }

    /** OpenEmailRouteAction().action(context) */
    fun openEmail(context: Activity) {
        call(OPEN_EMAIL_ROUTE) { it.getConstructor().newInstance().let { action -> it.getMethod("action", Activity::class.java).invoke(action, context) } }
    }

    /** OpenBingRouteAction(uri).action(context) */
    fun openBing(uri: Uri, context: Context) {
        call(OPEN_BING_ROUTE) { it.getConstructor(Uri::class.java).newInstance(uri).let { action -> it.getMethod("action", Context::class.java).invoke(action, context) } }
    }

    /** BiometricAuthenticationRouter.route(context, BiometricAuthenticationRouteAction(route, intent)) */
    fun routeBioAuth(context: Activity, route: ActivityInfo, intent: Intent) {
        call(BIO_AUTH_ROUTER) { router ->
            val actionClass = Class.forName(BIO_AUTH_ROUTE_ACTION)
            val action = actionClass.getConstructor(ActivityInfo::class.java, Intent::class.java).newInstance(route, intent)
            router.getMethod("route", Context::class.java, actionClass).invoke(router.getField("INSTANCE").get(null), context, action)
        }
    }

    private fun present(className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        LogUtil.e("robot", "$className is not in this build")
        false
    }

    private fun call(className: String, invoke: (Class<*>) -> Unit) {
        if (present(className)) {
            invoke(Class.forName(className))
        }
    }
}
