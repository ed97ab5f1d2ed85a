/*
 * Gives repositories a shared way to turn an HttpResult into a typed response or a DocError, and
 * to show and hide one spinner dialog on the main thread. The dialog field is the only link
 * between showLoadingDialog and dismissLoadingDialog, so dismiss acts on the last dialog shown.
 */
package com.prirator.repository

import android.app.Activity
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseRepository {

    var dialog: KProgressHUD? = null

    @Throws(DocError::class)
    internal fun parseHttpResult(result: HttpResult, clazz: Class<out BasicResponseJSON> = BasicResponseJSON::class.java) {
        if (result.isNetSuccess) {
            // The body parsed as clazz and its status are handed back to result before
            // isRequestSuccess is read.
            result.result(
                NetGsonHelper.fromNetJson(result.result, clazz),
                NetWorkHttpResultHelper.getResultStatus(result.result)
            )
            if (!result.isRequestSuccess) {
                throw DocError(result.statusCode, result.error)
            }
        } else {
            throw DocError(-1, "network connection error")
        }
    }

    internal suspend fun showLoadingDialog(activity: Activity?, label: String?) {
        withContext(Dispatchers.Main) {
            // Replaces any earlier dialog reference, so an older dialog still showing can no
            // longer be closed by dismissLoadingDialog.
            dialog = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setLabel(label)
                .show()
        }
    }

    internal suspend fun dismissLoadingDialog() {
        withContext(Dispatchers.Main) {
            dialog?.dismiss()
        }
    }
}
