/*
 * When a copy has finished and the request asks to close the screen, shows a success toast, sends
 * two local refresh broadcasts, then returns RESULT_OK with dismiss and reload flags and finishes
 * the activity. Otherwise it does nothing.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.utli.toastMessage

suspend fun copyFileAction(opsRequest: DocCommonReq) {
    if (opsRequest.dismissActivity && opsRequest.activity != null) {
        toastMessage(opsRequest.activity!!.getString(R.string.doc_ops_success))
        // These broadcasts stay in-process, so only receivers registered with
        // LocalBroadcastManager for the expiring or action refresh actions get them.
        LocalBroadcastManager.getInstance(opsRequest.activity!!)
            .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
        LocalBroadcastManager.getInstance(opsRequest.activity!!)
            .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
        opsRequest.activity?.apply {
            val intent= Intent().apply {
                putExtra("INTENT_DISMISS_ACTIVITY",true)
                putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA",true)
            }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
