/*
 * Builds a common request from the fragment's activity and the document's volume id, volume type
 * and owner code, then returns the repository's volume info for it.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager

internal class DocDetailOpenByX5Loader(private val fragment: DocDetailFragment) {

    suspend fun execute() = run {
        val repository = RepositoryManager.getInstance().commonRepository
        val req = DocCommonReq.Builder(fragment.activity)
            .volumeId(fragment.doc.volumeId)
            .volumeType(fragment.doc.volumeType)
            .ownerCode(fragment.doc.ownerCode)
            .build()
        repository.getCurrentVolumeInfo(req)
    }
}
