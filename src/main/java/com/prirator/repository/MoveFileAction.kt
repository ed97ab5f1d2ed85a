/*
 * When a move has finished and the request asks to close the screen, shows a success toast, sends
 * only the action refresh broadcast, and finishes with RESULT_OK plus dismiss and reload flags.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.utli.toastMessage

suspend fun moveFileAction(opsRequest: DocCommonReq) {
    if(opsRequest.dismissActivity && opsRequest.activity!=null){
        toastMessage(opsRequest.activity!!.getString(R.string.doc_ops_success))
        opsRequest.activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
        }
        opsRequest.activity?.apply {
            // The caller receives both flags as true, and only on this path.
            val intent= Intent().apply {
                putExtra("INTENT_DISMISS_ACTIVITY",true)
                putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA",true)
            }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
