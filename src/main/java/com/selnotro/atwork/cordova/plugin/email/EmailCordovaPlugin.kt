/*
 * Exposes two Cordova actions that hand off to the K9 mail integration: openEmail opens the mail
 * account, and writeEmail opens a compose screen with recipients taken from the JS arguments. Both
 * first check that the email scope is enabled for the app. writeEmail also parses and validates
 * its request and requires a mail login. Each then goes through checkPermissionAndOpenEmail, which
 * requests contacts and calendar permissions and runs the mail action from WorkplusVpnManager's
 * callback, so the mail app is launched only after that callback fires.
 */
package com.selnotro.atwork.cordova.plugin.email

import android.Manifest

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class EmailCordovaPlugin : CordovaPlugin() {

    /**
     * Returns true only for the two known actions, and Cordova treats false as an unhandled
     * action; rawArgs is the raw JSON argument string that each action parses itself.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        return when (action) {
            "openEmail" -> {
                openEmail(rawArgs, callbackContext)
                true
            }

            "writeEmail" -> {
                writeEmail(rawArgs, callbackContext)
                true
            }
            else -> false
        }
    }

    private fun writeEmail(argsString: String, callbackContext: CallbackContext) {
        // Null means the arguments could not be parsed into a request, which is reported as error
        // code -1 without a message.
        val writeEmailRequest: WriteEmailRequest? = NetGsonHelper.fromCordovaJson(argsString, WriteEmailRequest::class.java)
        if (null == writeEmailRequest) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // Scope is checked before the addresses are validated, so a disabled scope wins over bad
        // addresses and is the only error here that carries a message.
        if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseContext)) {
            CordovaBasicResponse(-1).apply {
                message = "域设置邮件已关闭, 请打开后再试!"
            }.let {
                callbackContext.error(it)
                return
            }
        }

        if (!writeEmailRequest.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // A missing mail login is reported with code 10001 instead of -1, letting the JS side tell
        // it apart from bad input.
        if (!K9MailHelper.isMailLogin(AtworkApplicationLike.baseContext)) {
            callbackContext.error(CordovaBasicResponse(10001))
            return
        }

        // addressList cannot be null here because isLegal already returned true.
        checkPermissionAndOpenEmail {
            K9MailHelper.sendEmailWithTo(cordova.activity, writeEmailRequest.addressList)
        }
    }

    private fun openEmail(argsString: String, callbackContext: CallbackContext) {
        if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseContext)) {
            CordovaBasicResponse(-1).apply {
                message = "域设置邮件已关闭, 请打开后再试!"
            }.let {
                callbackContext.error(it)
                return
            }
        }

        checkPermissionAndOpenEmail {
            doOpenEmail()
        }
    }

    /**
     * Runs emailAction through the VPN handler on grant; on denial it runs only after the settings
     * alert is dismissed with shouldHandleDismissEvent set, so a denial alone does not block the
     * action.
     */
    private fun checkPermissionAndOpenEmail(emailAction: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        ), object : PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                    override fun ojbk() {
                        emailAction()
                    }
                })
            }

            override fun onDenied(permission: String) {
                val alertDialog = AtworkUtil.getAuthSettingAlert(AtworkApplicationLike.baseContext, permission)
                alertDialog.setOnDismissListener {
                    if (alertDialog.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                            override fun ojbk() {
                                emailAction()
                            }
                        })
                    }
                }
                alertDialog.show()
            }
        })
    }

    private fun doOpenEmail() {
        // Sets the attachment path before the K9 account view is opened.
        K9MailHelper.setMailAttachmentPath(AtworkApplicationLike.baseContext)
        K9MailHelper.onK9AccountOpen(cordova.activity, false, K9MailHelper.getEmailApp(AtworkApplicationLike.baseContext))
    }

}
