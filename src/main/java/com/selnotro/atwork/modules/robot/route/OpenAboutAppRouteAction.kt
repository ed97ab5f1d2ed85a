/*
 * Opens the about screen from a route by building the AboutAtWorkActivity intent and starting it
 * from the given context.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenAboutAppRouteAction(uri: Uri? = null): SchemaRouteAction(uri) {

    override fun action(context: Context) {
        val intent = AboutAtWorkActivity.getIntent(context)
        // The screen gets its name through the "aboutName" extra, read from the localized about
        // string resource.
        intent.putExtra("aboutName", AtworkApplicationLike.getResourceString(R.string.about))
        context.startActivity(intent)
    }
}
