/*
 * Suspending wrapper that returns the repository's current list of downloading transfers.
 */
package com.prirator.ui.protal

import com.prirator.repository.DownloadingTransferRepository

internal class DocDetailDownloadListLoader(private val repository: DownloadingTransferRepository) {

    suspend fun execute() = repository.getCurrentDownloadingList()
}
