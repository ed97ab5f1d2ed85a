/*
 * View holder exposing its row as VolumeSpaceItem; a null or different view throws on
 * construction.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.share.component.VolumeSpaceItem

class VolumeSpaceItemVH(view: View?) : BaseViewHolder(view) {
    var item: VolumeSpaceItem = view as VolumeSpaceItem
}
