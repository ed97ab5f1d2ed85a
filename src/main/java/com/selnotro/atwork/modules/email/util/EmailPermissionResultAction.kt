/*
 * Receives the result of the email permission request and starts the email action through the
 * "mail" VPN check. On grant, the VPN check runs at once. On denial, a settings alert appears
 * first, and the same VPN-gated action runs after the dialog is dismissed.
 */
package com.selnotro.atwork.modules.email.util

import android.app.Activity

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil

class EmailPermissionResultAction(private val context: Activity, private val emailAction: () -> Unit) : PermissionsResultAction() {

    override fun onGranted() {
        WorkplusVpnManager.handleVpnConnect(context, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
            // emailAction is called from this VPN check callback, not directly.
            override fun ojbk() {
                emailAction()
            }
        })
    }

    override fun onDenied(permission: String) {

        val alertDialog = AtworkUtil.getAuthSettingAlert(AtworkApplicationLike.baseContext, permission)
        alertDialog.setOnDismissListener {
            // If the flag is unset when the dialog is dismissed, the email action never runs.
            if (alertDialog.shouldHandleDismissEvent) {
                WorkplusVpnManager.handleVpnConnect(context, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                    override fun ojbk() {
                        emailAction()
                    }
                })
            }
        }
        alertDialog.show()
    }
}
