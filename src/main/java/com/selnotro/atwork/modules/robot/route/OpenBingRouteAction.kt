/*
 * Opens NewBingActivity from a route with a BingSourceInfo tagged SourceType.USER and null as the
 * third getIntent argument; the action itself never reads the Uri handed to the constructor.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.modules.bing.activity.NewBingActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenBingRouteAction(uri: Uri? = null): SchemaRouteAction(uri) {

    override fun action(context: Context) {
        val sourceInfo = BingSourceInfo(SourceType.USER)
        val intent = NewBingActivity.getIntent(context, sourceInfo, null)
        context.startActivity(intent)

    }
}
