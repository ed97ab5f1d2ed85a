/*
 * Callback for deleting a document role node or resetting its role.
 */
package com.prirator.ui.inter

import com.prirator.api.resp.RoleViewsResp

interface IDeleteDocRoleViewItemListener {
    fun onDelete(roleNode: RoleViewsResp.DocRoleNode)
    fun onRoleReset(roleNode: RoleViewsResp.DocRoleNode)
}
