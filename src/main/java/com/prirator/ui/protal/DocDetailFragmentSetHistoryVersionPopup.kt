/*
 * Marks a history version of a document as the latest through the common repository, on an IO
 * thread within the fragment's lifecycle scope.
 */
package com.prirator.ui.protal

import androidx.lifecycle.lifecycleScope
import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun DocDetailFragment.setHistoryVersionAsLatest(request: DocCommonReq) {
    lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            RepositoryManager.instance.commonRepository.setDocHistoryAsLatestVersion(request)
        }
    }
}
