/*
 * Creates a share space by passing the request straight to the given repository.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.VolumeCompatRepository

internal suspend fun onNewShareSpaceTask(shareSpaceRepository: VolumeCompatRepository, request: DocCommonReq) {
    shareSpaceRepository.onNewShareSpace(request)
}
