/*
 * Route action for the user command that opens MyAccountActivity with an explicit intent started
 * from the calling Activity.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class OpenUserRouteAction(uri: Uri? = null) : SchemaRouteAction(uri){
    fun action(context: Activity) {
        val intent = Intent(context, MyAccountActivity::class.java)
        context.startActivity(intent)
    }
}
