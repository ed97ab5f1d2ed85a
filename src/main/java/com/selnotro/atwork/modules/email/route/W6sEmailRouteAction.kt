/*
 * Opens the built-in mail flow only when the route URI has no path and the context is an Activity.
 */
package com.selnotro.atwork.modules.email.route

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.email.util.OpenEmailHelper
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class W6sEmailRouteAction(uri: Uri?) : SchemaRouteAction(uri) {

    override fun action(context: Context) {
        // OpenEmailHelper needs an Activity to request permissions, so any other context type does
        // nothing.
        if (StringUtils.isEmpty(uri?.path) && context is Activity) {
            OpenEmailHelper.openEmail(context)
        }
    }


}
