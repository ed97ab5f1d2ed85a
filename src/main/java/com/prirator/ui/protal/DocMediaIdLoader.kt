/*
 * Suspending loader that returns the media id the common repository gives for its fixed request.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager

class DocMediaIdLoader(private val request: DocCommonReq) {

    suspend fun load(): String {
        return RepositoryManager.instance.getCommonRepository().getDocMediaId(request)
    }
}
