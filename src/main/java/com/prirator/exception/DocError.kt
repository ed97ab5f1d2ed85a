/*
 * Carries an error code and message as a throwable. It can log its message through Logger, report
 * itself to Bugly's crash reporting after logging, and show a toast chosen by its code.
 */
package com.prirator.exception

import com.selnotro.atwork.infrastructure.utils.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.prirator.utli.showErrorToast
import com.prirator.utli.showNoAuthToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extends Error rather than Exception, so catch (e: Exception) blocks do not catch it.
 */
class DocError(var errorCode: Int, var errorMsg: String): Error(errorMsg){

    fun log2File() {
        Logger.d(DocError::class.java.name, errorMsg)
    }

    fun uploadLog() {
        log2File()
        CrashReport.postCatchedException(this)
    }

    /**
     * Both branches switch to the main dispatcher before showing a toast. For example, 403 shows
     * the no-auth toast, while 500 calls showErrorToast(500).
     */
    suspend fun showCommonErrorToast() {
        // any 4xx code is reported as missing permission
        if (errorCode !in 400..499) {
            withContext(Dispatchers.Main) {
                showErrorToast(errorCode)
            }
        } else {
            withContext(Dispatchers.Main) {
                showNoAuthToast()
            }
        }

    }

}
