/*
 * Reads the current item's access list through the singleton repository manager's common
 * repository.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager

internal suspend fun getCurrentItemAclInSendMode(request: DocCommonReq) =
    RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(request)
