/*
 * Opens an app from a schema route URI. It reads the app id, org code and route URL from the URI,
 * and uses the current org when none is given. It then asks AppManager to look the app up
 * asynchronously. On success, a light app gets the route URL and the app goes to the common
 * search-result click handler. On failure a toast is shown.
 */
package com.selnotro.atwork.modules.app.route

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.AppManager
import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.AtworkToast

class OpenAppRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {

    override fun action(context: Context) {
        // With no URI, or no id parameter, appId is null and the action does nothing.
        val appId = uri?.getQueryParameter("id")
        var orgCode = uri?.getQueryParameter("orgCode")
        // Takes everything after the last "routeUrl=" without decoding, so a route URL with its
        // own query string stays whole. If the key is absent, the route URL is empty.
        val routeUrl = uri?.toString()?.substringAfterLast("routeUrl=", "")

        // An empty orgCode is replaced by the user's current org from personal share info.
        if (StringUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        }

        // Without an id there is no lookup and no feedback to the user.
        if (appId != null) {
            AppManager.getInstance().queryApp(context, appId, orgCode, object : AppManager.GetAppFromMultiListener {
                override fun onSuccess(app: App) {
                    // Only a LightApp takes the route URL; other app types open without it.
                    if (app is LightApp) {
                        app.mRouteUrl = routeUrl
                    }

                    // Opening needs an Activity, so with any other context a found app is not
                    // opened.
                    if (context is Activity) {
                        SearchHelper.handleSearchResultCommonClick(context, app, null, null)
                    }
                }

                // Every failure shows the same "app does not exist" toast, whatever the error
                // code.
                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    AtworkToast.sendToastDependOnActivity("应用不存在")
                }
            })
        }
    }

}
