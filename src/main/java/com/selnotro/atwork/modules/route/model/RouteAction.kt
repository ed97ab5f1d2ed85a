package com.selnotro.atwork.modules.route.model

import android.content.Context
import android.content.Intent

/** A navigation to run later: by default it opens its intent. */
open class RouteAction {

    open fun action(context: Context) {
        getActionIntent(context)?.let { context.startActivity(it) }
    }

    open fun getActionIntent(context: Context): Intent? = null
}
