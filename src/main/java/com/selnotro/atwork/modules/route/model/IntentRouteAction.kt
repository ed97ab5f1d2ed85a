package com.selnotro.atwork.modules.route.model

import android.content.Context
import android.content.Intent

/** A navigation that opens the given intent. */
class IntentRouteAction(private val intent: Intent) : RouteAction() {
    override fun getActionIntent(context: Context): Intent = intent
}
