/*
 * Presents a ShareSpaceAndAssociateCompat as an expandable list of up to two groups, one for
 * share-space volumes and one for associated volumes. The group count depends on which lists are
 * non-empty. With both lists, group 0 is share space and group 1 is associated volumes; with one
 * list, the single group shows whichever list has entries. Every count and bind method works out
 * this same mapping again from the current provider, so setNewData replaces everything and
 * redraws. Tapping a child passes its volume to the optional listener.
 */
package com.prirator.ui.common

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractExpandableItemAdapter
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractExpandableItemViewHolder
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.model.ShareSpaceAndAssociateCompat
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.ui.protal.component.DocExpandableChildItem
import com.prirator.ui.protal.component.DocExpandableGroupItem

/**
 * provider is replaced through setNewData. The nullable listener is also handed to every child
 * item view.
 */
class CommonDocExpandableAdapter(var provider: ShareSpaceAndAssociateCompat, val listener: IVolumeItemListener?) : AbstractExpandableItemAdapter<CommonDocExpandableAdapter.DocGroupVH, CommonDocExpandableAdapter.DocChileVH>() {
    init {
        // With stable ids on, ids come from getGroupId and getChildId instead of adapter
        // positions.
        setHasStableIds(true)
    }

    fun setNewData(provider: ShareSpaceAndAssociateCompat) {
        this.provider = provider
        // A full refresh is needed because the new provider can change both the group count and
        // which list each group shows.
        notifyDataSetChanged()
    }

    /**
     * Example: no associated volumes and three share-space volumes give 1 group; both lists
     * non-empty give 2; both empty give 0.
     */
    override fun getGroupCount(): Int {
        if (ListUtil.isEmpty(provider.associatesVolumes) && ListUtil.isEmpty(provider.shareSpaceVolumes)) {
            return 0
        }
        if (!ListUtil.isEmpty(provider.associatesVolumes) && !ListUtil.isEmpty(provider.shareSpaceVolumes)) {
            return 2
        }
        return 1
    }

    override fun getChildCount(groupPosition: Int): Int {
        // With a single group, the associated list is checked first, but only one list can be
        // non-empty here, so the result is that list's size.
        if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                return provider.associatesVolumes!!.size
            } else if (!ListUtil.isEmpty(provider.shareSpaceVolumes)) {
                return provider.shareSpaceVolumes!!.size
            }
        }
        // With two groups, position 0 maps to share space and position 1 to associated volumes;
        // this must match the order used in both bind methods.
        return if (groupPosition == 0) {
            provider.shareSpaceVolumes!!.size
        } else {
            provider.associatesVolumes!!.size
        }
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Example: group 1, child 2 gives the id 12.
        return (groupPosition * 10 + childPosition).toLong()
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): DocGroupVH {
        val groupItem = DocExpandableGroupItem(parent!!.context)
        return DocGroupVH(groupItem)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): DocChileVH {
        // Every child item gets the adapter's listener.
        val childItem = DocExpandableChildItem(parent!!.context, listener, 0)
        return DocChileVH(childItem)
    }

    override fun onBindGroupViewHolder(holder: DocGroupVH, groupPosition: Int, viewType: Int) {
        // With a single group, both checks run, but only one list has entries, so only one title
        // is set.
        if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                holder.item.setTitle(holder.item.context.getString(R.string.relative_item))
            }
            if (!ListUtil.isEmpty(provider.shareSpaceVolumes)) {
                holder.item.setTitle(holder.item.context.getString(R.string.share_space))
            }
        } else {
            if (groupPosition == 0) {
                holder.item.setTitle(holder.item.context.getString(R.string.share_space))
            } else {
                holder.item.setTitle(holder.item.context.getString(R.string.relative_item))
            }
        }
    }

    override fun onBindChildViewHolder(holder: DocChileVH, groupPosition: Int, childPosition: Int, viewType: Int) {
        // Each click lambda reads provider when the tap happens, using the childPosition captured
        // at bind time.
        if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                holder.item.setTitle(provider.associatesVolumes?.get(childPosition))
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.associatesVolumes?.get(childPosition))
                }
            }
            if (!ListUtil.isEmpty(provider.shareSpaceVolumes)) {
                holder.item.setTitle(provider.shareSpaceVolumes?.get(childPosition))
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.shareSpaceVolumes?.get(childPosition))
                }
            }
        } else {
            if (groupPosition == 0) {
                holder.item.setTitle(provider.shareSpaceVolumes?.get(childPosition))
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.shareSpaceVolumes?.get(childPosition))
                }
            } else {
                holder.item.setTitle(provider.associatesVolumes?.get(childPosition))
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.associatesVolumes?.get(childPosition))
                }
            }
        }
    }

    /**
     * A group expands or collapses only when its item view is both enabled and clickable.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: DocGroupVH, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return if (!holder.itemView.isEnabled || !holder.itemView.isClickable) {
            false
        } else true
    }

    /**
     * The cast holds for holders made in onCreateGroupViewHolder, which always passes a
     * DocExpandableGroupItem.
     */
    class DocGroupVH(view: View) : AbstractExpandableItemViewHolder(view) {
        var item: DocExpandableGroupItem = view as DocExpandableGroupItem
    }


    /**
     * The cast holds for holders made in onCreateChildViewHolder, which always passes a
     * DocExpandableChildItem.
     */
    class DocChileVH(view: View) : AbstractExpandableItemViewHolder(view) {
        var item: DocExpandableChildItem = view as DocExpandableChildItem
    }
}
