/*
 * Adapter that creates a CommonRoleItem per row and hands it the row's docRole along with the
 * shared selectedRoleId.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.resp.DocRolesResp
import com.prirator.ui.assistant.component.CommonRoleItem

class CommonRolesAdapter(
    var roles: List<DocRolesResp.Result> = mutableListOf()
) : BaseQuickAdapter<DocRolesResp.Result, RoleItemVH>(roles) {

    /**
     * Passed as-is to every row, so the row view decides what it means; rows already bound keep
     * the value they received.
     */
    var selectedRoleId = ""

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): RoleItemVH {
        val docItem = CommonRoleItem(mContext)
        return RoleItemVH(docItem)
    }

    override fun convert(helper: RoleItemVH?, result: DocRolesResp.Result) {
        helper?.let { docItem ->
            docItem.docItem?.setItem(result.docRole, selectedRoleId)
        }
    }

}
