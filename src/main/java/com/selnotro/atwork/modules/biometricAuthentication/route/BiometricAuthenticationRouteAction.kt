/*
 * Route action that carries an optional next-screen descriptor, intent and contact; before
 * launching, it copies the descriptor's tags onto the held intent, then defers to RouteAction.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.RouteAction

open class BiometricAuthenticationRouteAction @JvmOverloads constructor(var nextActivityInfo: ActivityInfo? = null, var intent: Intent? = null, var contact: ShowListItem? = null, var must: Boolean = false): RouteAction()  {

    override fun action(context: Context) {


        // getActionIntent returns the intent field, so tags are added only when both intent and
        // nextActivityInfo are set.
        if(getActionIntent(context) != null && nextActivityInfo != null) {
            getActionIntent(context)!!.putStringArrayListExtra("activity_tags", nextActivityInfo!!.tags as ArrayList<String>)
        }

        super.action(context)
    }

    open fun cancel(context: Context) {

    }


    override fun getActionIntent(context: Context): Intent? {
        return intent
    }


}
