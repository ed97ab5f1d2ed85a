/*
 * Holds the advertisement configs for a workbench banner card, and the card counts as empty when
 * ListUtil reports its records list empty.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil

/**
 * 新版工作台, 公用 banner model
 */
class WorkbenchBannerCardContent(override var widgetsId: Long, var records: ArrayList<AdvertisementConfig> = ArrayList()) : IWorkbenchCardContent {
    override fun isContentDataEmpty(): Boolean {
        return ListUtil.isEmpty(records)
    }
}
