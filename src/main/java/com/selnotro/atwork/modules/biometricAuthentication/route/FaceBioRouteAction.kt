/*
 * Handles a schema URI whose action query parameter selects the operation; for setAvatar it
 * requests the camera permission, then either starts FaceBioSetNegativeActivity in NEW mode or
 * shows a permission-settings alert for the refused permission.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri

import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.utils.AtworkUtil

class FaceBioRouteAction(uri: Uri) : SchemaRouteAction(uri) {

    override fun action(context: Context) {
        // A missing action parameter yields null, and any value other than setAvatar matches no
        // branch, so the method does nothing in both cases.
        val action = uri?.getQueryParameter("action")

        if (null != action) {
            when (action) {
                "setAvatar" -> {
                    // The context is cast to a nullable Activity for the permission request;
                    // onDenied receives the permission that was refused.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                        context as Activity?,
                        arrayOf(
                            Manifest.permission.CAMERA
                        ),
                        object : PermissionsResultAction() {
                            override fun onGranted() {
                                FaceBioSetNegativeActivity.startActivity(context, FaceBioSetNegativeActivity.Mode.NEW)
                            }

                            override fun onDenied(permission: String) {
                                AtworkUtil.popAuthSettingAlert(context, permission)
                            }

                        })
                }
            }
        }
    }
}
