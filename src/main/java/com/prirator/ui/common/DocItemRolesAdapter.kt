/*
 * Adapter that creates a RoleItem per row and hands each DocRole to it alongside checkDocRole.
 * checkDocRole is a val fixed at construction, so giving the rows a different role needs a new
 * adapter.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocRole
import com.prirator.ui.assistant.component.RoleItem

class DocItemRolesAdapter(roles: List<DocRole> = mutableListOf()
, val checkDocRole: DocRole) : BaseQuickAdapter<DocRole, DocItemRoleVH>(roles) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemRoleVH {
        val docItem = RoleItem(mContext)
        return DocItemRoleVH(docItem)
    }

    override fun convert(helper: DocItemRoleVH?, item: DocRole) {
        helper?.let { docItem ->
            docItem.docItem?.setRole(item, checkDocRole)
        }
    }


}
