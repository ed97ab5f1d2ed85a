/*
 * Opens the QR code scanner from a robot command. onQRClick refuses with a toast while a VoIP call
 * is being handled, then requests the camera permission and starts QrcodeScanActivity only when it
 * is granted; a refusal pops the settings alert instead.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import android.net.Uri

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.AtworkUtil

class OpenQRCodeRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {
    fun action(context: Activity) {
        onQRClick(context)
    }

    fun onQRClick(activity: Activity) {
        // This check comes before the permission request, so during a call no permission prompt
        // appears either.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
            override fun onGranted() {
                val intent = QrcodeScanActivity.getIntent(activity)
                activity.startActivity(intent)
            }

            override fun onDenied(permission: String) {
                // Nothing follows the alert here, so on refusal the scanner is never opened.
                AtworkUtil.popAuthSettingAlert(activity, permission)
            }
        })
    }
}
