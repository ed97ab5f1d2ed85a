package com.selnotro.atwork.modules.route.model

import android.content.Context
import android.content.Intent

/**
 * Something to open: by default the activity its intent names.
 */
abstract class RouteAction {

    open fun action(context: Context) {
        getActionIntent(context)?.let { context.startActivity(it) }
    }

    open fun getActionIntent(context: Context): Intent? = null
}
