/*
 * Opens the more-actions popup for one item. The item gets the request's owner code, and its
 * access list is loaded off the main thread. The allowed actions are built from that access list,
 * and the shared request is pointed at the item before the popup is shown.
 */
package com.prirator.ui.protal

import androidx.lifecycle.lifecycleScope
import com.prirator.model.DocShower
import com.prirator.utli.popupMoreDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocsCenterPortalBaseFragment.handleDocItemMoreClick(docShower: DocShower) {
    docShower.ownerCode(docCommonReq.ownerCode)
    val acl = withContext(Dispatchers.IO) {
        getCurrentDocAcl(docShower)
    }
    val list = makePermissionPopUpList(
        docShower.docType() == "directory",
        docShower.convertDoc(),
        acl.acl,
        false
    )
    docCommonReq.itemId = docShower.itemId
    activity?.let {
        popupMoreDialog(
            lifecycleScope,
            it,
            this@handleDocItemMoreClick,
            list,
            docCommonReq,
            docShower,
            repository,
            "Common",
            false
        )
    }
}
