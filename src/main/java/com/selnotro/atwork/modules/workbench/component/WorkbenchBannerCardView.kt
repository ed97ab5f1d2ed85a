/*
 * Shows a workbench banner card as an advertisement carousel. refresh stores the card and rebuilds
 * the carousel from records whose local image exists and whose duration is valid, then has the
 * content manager check media downloads for every record. With no qualifying record the view hides
 * itself.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchBannerCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchBannerCardContent
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.app.component.AdvertisementBannerCardView
import com.selnotro.atwork.modules.workbench.manager.WorkbenchCardContentManager

class WorkbenchBannerCardView : AdvertisementBannerCardView, IWorkbenchCardRefreshView<WorkbenchBannerCard> {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override lateinit var workbenchCard: WorkbenchBannerCard


    override fun refreshContentRemote(immediate: Boolean) {
        // Both supertypes declare this method, so the interface's default body is chosen
        // explicitly over the parent class's.
        super<IWorkbenchCardRefreshView>.refreshContentRemote(immediate)
    }

    override fun startAutoScroll(interval: Long?) {
        interval?: return
        // Auto-scroll is skipped for a null interval or when at most one real banner item exists.
        if (appToAdapter.realCount <= 1) {
            return
        }

        vpAutoScroll.interval = interval
        vpAutoScroll.startAutoScroll()
    }

    override fun refresh(workbenchCard: WorkbenchBannerCard) {
        this.workbenchCard = workbenchCard
        refreshView(this.workbenchCard)

        // Download checks run after the view is built, so records still missing files stay out of
        // this pass.
        val records = (this.workbenchCard.getCardContent() as WorkbenchBannerCardContent?)?.records

        records?.let {
             WorkbenchCardContentManager.checkBannerMediaDownloadSilently(it)
        }
    }

    override val viewType: Int
        get() = WorkbenchCardType.BANNER.hashCode()

    override fun refreshView(workbenchCard: WorkbenchBannerCard) {
        val bannerRecord = (this.workbenchCard.getCardContent() as WorkbenchBannerCardContent?)?.records

        val validBannerRecord = bannerRecord?.filter {
            val imageFile = it.getLocalBannerPath(context, workbenchCard.orgCode)

            return@filter FileUtil.isExist(imageFile) && it.isValidDuration()
        }

        if (ListUtil.isEmpty(validBannerRecord)) {
            hide()

        } else {
            validBannerRecord ?: throw NullPointerException()
            // Seconds become milliseconds, e.g. 5 becomes 5000; a card without an interval passes
            // null.
            refreshAdvertisementData(validBannerRecord, workbenchCard.intervalSeconds?.let { it * 1000 })
            show()
        }
    }
}
