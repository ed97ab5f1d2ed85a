/*
 * Creates a folder remotely. The repository passed in must be a MyDocsRepository, or the cast
 * throws.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.BaseRepository
import com.prirator.repository.MyDocsRepository

internal suspend fun onNewFolderTask(myDocsRepository: BaseRepository, request: DocCommonReq) {
    (myDocsRepository as MyDocsRepository).newFileRemote(null, request)
}
