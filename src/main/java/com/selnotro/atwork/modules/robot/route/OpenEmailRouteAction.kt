/*
 * Opens the mail client from a robot command by chaining three gates: a request for contact-write
 * and calendar read/write permissions, then the VPN check for the "mail" module, then openK9Mail,
 * which runs only from that VPN listener's ojbk callback. A refused permission shows a settings
 * alert instead, and a handled dismissal of that alert continues into the same VPN-then-mail path.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import android.content.DialogInterface

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

class OpenEmailRouteAction {
    fun action(context: Activity) {
        // All three permissions are requested in one call; onGranted starts the VPN step, while
        // onDenied receives the refused permission string and shows the alert.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), object: PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(context, "mail", object: CommonOnVpnCheckOpenListenerImpl() {
                    override fun ojbk() {
                        openK9Mail(context)
                    }


                })
            }

            override fun onDenied(permission: String) {
                val alertDialog = AtworkUtil.getAuthSettingAlert(context, permission)
                alertDialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    // Only a dismissal the alert marks as to be handled goes on; any other
                    // dismissal ends here without opening mail.
                    if (!alertDialog.shouldHandleDismissEvent) {
                        return@OnDismissListener;
                    }
                    // After a handled dismissal the flow runs the same VPN check and mail opening
                    // as the granted branch, so the client can still open without the permissions.
                    WorkplusVpnManager.handleVpnConnect(context, "mail", object: CommonOnVpnCheckOpenListenerImpl() {
                        override fun ojbk() {
                            openK9Mail(context)
                        }


                    })
                })
                // The dismiss listener is set before show(), so the dismissal is always routed
                // through it.
                alertDialog.show()
            }
        })
    }

    private fun openK9Mail(context: Activity) {
        //保存缓存路径
        K9MailHelper.setMailAttachmentPath(BaseApplicationLike.baseContext)
        // The attachment path and the mail app lookup use the application base context, while the
        // Activity is only passed to onK9AccountOpen.
        K9MailHelper.onK9AccountOpen(context, false, K9MailHelper.getEmailApp(BaseApplicationLike.baseContext))
    }
}
