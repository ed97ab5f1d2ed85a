/*
 * Click handler that moves a document through the fragment's DocListRepository, on an IO coroutine
 * in the fragment's lifecycle scope, passing the shared request and operation params.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoveFileClickListener(private val fragment: DocsCenterPortalBaseFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.docOpsParams ?: return
        fragment.context ?: return
        // Any other repository type is skipped, so the click does nothing in that case.
        if (fragment.repository is DocListRepository) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                // The operation params are read again when the coroutine runs
                (fragment.repository as DocListRepository).moveFile(
                    fragment.docCommonReq, fragment.docOpsParams!!
                )
            }
        }
    }
}
