/*
 * Click handler that copies a document through the fragment's DocListRepository, on an IO
 * coroutine tied to the fragment's lifecycle, using the fragment's shared request and operation
 * params.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CopyFileClickListener(private val fragment: DocsCenterPortalBaseFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Returns without doing anything when no operation params or no context are set.
        fragment.docOpsParams ?: return
        fragment.context ?: return
        if (fragment.repository is DocListRepository) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                // The operation params are read again when the coroutine runs
                (fragment.repository as DocListRepository).copyFile(
                    fragment.docCommonReq, fragment.docOpsParams!!
                )
            }
        }
    }
}
