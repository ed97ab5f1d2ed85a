/*
 * Fills the detail fragment's header, then refreshes its document from an ACL lookup run on the IO
 * dispatcher. The icon, the elided name and the online-preview tip are set before the lookup. If
 * the lookup yields null, the method returns before the view model and file info are initialised.
 * Otherwise initVM and initFileInfo run last, after any document swap, so they see the final
 * document.
 */
package com.prirator.ui.protal

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.prirator.repository.RepositoryManager
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.makeCommonRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.FileMediaTypeUtil

internal class DocDetailInitDataLaunch(private val fragment: DocDetailFragment) {

    suspend fun execute() {
        fragment.ivFileIcon?.setBackgroundResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(fragment.doc.docDisplayName)))
        fragment.tvFileName?.text = StringUtils.middleEllipse(fragment.doc.docDisplayName, 40, 10, 12, 12)
        fragment.tvSupportOnline?.text = if (!isSupportPreviewOnline(fragment.doc.docDisplayName())) fragment.showPreviewOnlineTip() else ""
        val repository = RepositoryManager.getInstance().commonRepository
        val curToOrgAclResult =
            withContext(Dispatchers.IO) {
                // Without an attached activity no request can be built, so the lookup yields null
                // and the whole method returns.
                val newAclReq = fragment.activity?.let { makeCommonRequest(it, fragment.doc) } ?: return@withContext null
                repository.getCurrentItemAcl(newAclReq)
            } ?: return
        // The document is replaced only when there is no history id; canMove and showDetailType
        // are saved first and copied back, so the fetched document keeps the local values.
        if (TextUtils.isEmpty(fragment.historyId)) {
            fragment.canMove = fragment.doc.canMove
            fragment.docShowDetailType = fragment.doc.showDetailType
            fragment.doc = curToOrgAclResult.doc
            fragment.doc.canMove = fragment.canMove
            fragment.doc.showDetailType = fragment.docShowDetailType
        }
        fragment.initVM()
        fragment.initFileInfo()
    }
}
