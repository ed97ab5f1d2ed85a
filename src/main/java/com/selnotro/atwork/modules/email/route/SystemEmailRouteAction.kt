/*
 * Sends a schema URI, which may be null, unchanged to the device's registered email handling
 * through IntentUtil.
 */
package com.selnotro.atwork.modules.email.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.utils.IntentUtil

class SystemEmailRouteAction(uri: Uri?) : SchemaRouteAction(uri) {

    override fun action(context: Context) {
        IntentUtil.startRegisteredEmail(context, uri)
    }

}
