/*
 * Lists role nodes, with each row a RoleViewItem built from the adapter's acl and delete listener.
 * On bind, every row receives the shared docRoles list, its own node and the showExpand flag.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.RoleId
import com.prirator.ui.assistant.component.RoleViewItem
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener

class DocRoleViewsAdapter(
    val docRoles : List<RoleId>,
    nodes: List<RoleViewsResp.DocRoleNode> = arrayListOf(),
    val showExpand : Boolean,
    var acl : Int,
    var listener : IDeleteDocRoleViewItemListener)
    : BaseQuickAdapter<RoleViewsResp.DocRoleNode, DocItemRoleViewVH>(nodes) {

    /**
     * acl is read only when a holder is created, so a later change to it reaches new rows only.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemRoleViewVH {
        val docItem = RoleViewItem(mContext, acl, listener)
        return DocItemRoleViewVH(docItem)
    }

    override fun convert(helper: DocItemRoleViewVH?, item: RoleViewsResp.DocRoleNode) {
        helper?.docItem?.setData(docRoles, item, showExpand)
    }

}
