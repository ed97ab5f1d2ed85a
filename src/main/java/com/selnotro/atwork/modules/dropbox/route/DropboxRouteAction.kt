/*
 * Opens the logged-in user's own dropbox when the route URI is null or has an empty path, but only
 * if the dropbox feature flag is on. It builds the DropboxActivity intent with the configured
 * domain and passes it to the biometric authentication router rather than starting the activity
 * itself. A URI with a non-empty path does nothing.
 */
package com.selnotro.atwork.modules.dropbox.route

import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.SchemaRouteAction

class DropboxRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {

    override fun action(context: Context) {
        // When the feature switch is off, the route is ignored with no feedback.
        if (!AtworkConfig.OPEN_DROPBOX) {
            return
        }
        if (StringUtils.isEmpty(uri?.path)) {
            val userId = LoginUserInfo.getInstance().getLoginUserId(context)
            val intent = DropboxActivity.getIntent(context, Dropbox.SourceType.User, userId, AtworkConfig.DOMAIN_ID)
            // The activity class name and the DROPBOX protection tag are given to the biometric
            // route action together with the intent.
            val activityInfo = ActivityInfo(activityCls = DropboxActivity::class.java.name,
                    classTags = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()))

            // the dropbox is protected by biometric authentication, so route through it
            BiometricAuthenticationRouter.route(context, BiometricAuthenticationRouteAction(activityInfo, intent))
        }

    }

}
