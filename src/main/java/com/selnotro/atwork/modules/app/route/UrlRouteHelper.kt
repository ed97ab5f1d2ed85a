/*
 * Routes a web URL. The route action consumer gets the parsed URL first, and only when no route
 * claims it does WebViewActivity open with the same control action.
 */
package com.selnotro.atwork.modules.app.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer

object UrlRouteHelper {


    /**
     * 尝试按内置路由规则处理 URL, 无法处理时用 WebView 打开
     */
    @JvmStatic
    fun routeUrl(context: Context, webViewControlAction: WebViewControlAction) {
        // An empty URL is neither routed nor opened.
        if (StringUtils.isEmpty(webViewControlAction.mUrl)) {
            return
        }

        val routeUri = Uri.parse(webViewControlAction.mUrl)
        val isRoute = RouteActionConsumer.action(context, routeUri = routeUri)
        // A false result means no route handled the URI, so the WebView page is the fallback.
        if (!isRoute) {
            val intent = WebViewActivity.getIntent(context, webViewControlAction)
            context.startActivity(intent)
        }
    }

}
