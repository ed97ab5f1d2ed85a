/*
 * Adapter that creates an OrgListItem per row and shows each Organization's localized name,
 * flagging the row whose mId equals currentOrg's mId.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.prirator.ui.protal.component.OrgListItem

class CommonOrgListAdapter(
    docList: List<Organization> = mutableListOf()
) : BaseQuickAdapter<Organization, OrgItemVH>(docList) {
    /**
     * Read only in convert, so after changing it rows update only when they are bound again.
     */
    var currentOrg :Organization? = null

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): OrgItemVH {
        val docItem = OrgListItem(mContext)
        return OrgItemVH(docItem)
    }

    override fun convert(helper: OrgItemVH?, item: Organization) {
        helper?.let { docItem ->
            docItem.docItem?.setData(item.getNameI18n(mContext), currentOrg?.mId == item.mId)
        }
    }
}
