/*
 * Starts the in-app mail client from an Activity. It returns early if there is no email scope.
 * Otherwise it requests contacts and calendar permissions, and EmailPermissionResultAction then
 * leads to doOpenEmail. doOpenEmail sets the attachment path, opens the mail account, and logs the
 * visit.
 */
package com.selnotro.atwork.modules.email.util

import android.Manifest
import android.app.Activity

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.utils.K9MailHelper

object OpenEmailHelper {

    @JvmStatic
    fun openEmail(activity: Activity) {
        if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseContext)) {
            return
        }

        checkPermissionAndOpenEmail(activity) {
            doOpenEmail(activity)
        }
    }

    private fun checkPermissionAndOpenEmail(context: Activity, emailAction: () -> Unit) {
        // Both the grant path and the denial path of the result action can run the email action,
        // so a refused permission does not by itself stop mail from opening.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), EmailPermissionResultAction(context, emailAction))
    }

    private fun doOpenEmail(activity: Activity) {
        K9MailHelper.setMailAttachmentPath(AtworkApplicationLike.baseContext)
        K9MailHelper.onK9AccountOpen(activity, false, K9MailHelper.getEmailApp(AtworkApplicationLike.baseContext))
        BehaviorLogService.getInstance().logVisitEmail()
    }
}
