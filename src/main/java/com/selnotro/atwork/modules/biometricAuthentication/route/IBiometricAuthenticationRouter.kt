/*
 * Contract for routing through biometric authentication, tracking which identifiers are protected,
 * and resetting lock state.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context

interface IBiometricAuthenticationRouter {

    /**
     * Both single-argument overloads forward a default: route passes a null next action and clear
     * passes -1 as the last lock time.
     */
    fun route(context: Context) {
        route(context, null)
    }

    fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction? = null)

    fun shouldAction(): Boolean

    fun isBioAuthContactProtecting(identifier: String): Boolean

    fun setBioAuthContactProtecting(identifier: String)

    fun removeBioAuthContactProtecting(identifier: String)

    fun action(context: Context)

    fun registerBlackList(className: String)

    fun cancel(context:Context)

    fun clear() {
        clear(-1)
    }

    fun clear(lastBioAuthLockTime: Long = -1)



}
