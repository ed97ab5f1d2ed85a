/*
 * Handles a tap on a document row. Send mode and selection mode take the tap first, and a
 * directory opens in place. Any other item is checked against its access list before it is
 * recorded as recently viewed and previewed.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.utli.addRecentDoc
import com.prirator.utli.canViewItem
import com.prirator.utli.previewDoc
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocsCenterPortalBaseFragment.handleDocItemClick(doc: Doc) {
    // move mode 4: send mode
    if (moveMode == 4) {
        onSendModeClick(doc)
        return
    }
    if (isSelectMode) {
        // Each tap toggles the item's id in the adapter's selection set.
        if (adapter?.selectedItems!!.contains(doc.id)) {
            adapter?.selectedItems?.remove(doc.id)
        } else {
            adapter?.selectedItems?.add(doc.id)
        }

        // The more-actions control stays visible only while at least one item is selected.
        viewMoreFunction?.visibility =
            if (adapter?.selectedItems!!.isNotEmpty()) View.VISIBLE else View.GONE

        adapter?.notifyDataSetChanged()

        return
    }
    if (doc.docType.equals("directory", true)) {
        showDocDir(doc)
    } else {

        // The access list is read on the IO dispatcher, and execution then resumes on the caller's
        // context. The toast and the preview therefore run there.
        withContext(Dispatchers.IO) {
            getCurrentDocAcl(doc)
        }.let {
            if (!canViewItem(it.acl)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                // Because let is inline, this return leaves handleDocItemClick itself.
                return
            }
        }

        /**
         * 添加到最近浏览文件表
         */
        addRecentDoc(lifecycleScope, docCommonReq, doc.itemId)

        previewDoc(
            lifecycleScope,
            context,
            doc as DocShower,
            docCommonReq,
            true
        )
    }
}
