/*
 * Renames the shown document on an IO thread, then swaps in the returned document, updates the
 * name label and broadcasts a refresh.
 */
package com.prirator.ui.protal

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun DocDetailFragment.rename(docCommonReq: DocCommonReq, newName: String) {
    lifecycleScope.launch {
        val repository = RepositoryManager.instance.commonRepository
        val newDoc = withContext(Dispatchers.IO) {
            repository.renameFile(docCommonReq, newName, !doc.canMove)
        }
        // A null result leaves the current doc and label unchanged and sends no broadcast.
        newDoc?.let {
            // Copies the fragment's canMove onto the new document before it replaces doc.
            newDoc.canMove = canMove
            doc = newDoc
            tvFileName?.text = doc.docDisplayName
            context?.let {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            }
        }
    }
}
