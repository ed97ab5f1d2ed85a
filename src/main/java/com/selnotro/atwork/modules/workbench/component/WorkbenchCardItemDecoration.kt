/*
 * Sets the bottom gap below each workbench card, looked up by adapter position in displayCardList.
 * The gap is 10dp, but zero under a banner card with no locally present image and under a search
 * card directly followed by a banner card.
 */
package com.selnotro.atwork.modules.workbench.component

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchBannerCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchSearchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchBannerCardContent
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil

class WorkbenchCardItemDecoration(displayCardList: List<WorkbenchCard>): RecyclerView.ItemDecoration() {

    /**
     * Mutable so a new card list can be assigned; each offset call reads the current one.
     */
    var displayCardList = displayCardList

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        val workbenchCard = displayCardList.getOrNull(position)

        // A position outside the list, such as -1 for a view without an adapter position, leaves
        // the offsets untouched.
        workbenchCard?: return

        if (workbenchCard is WorkbenchBannerCard) {
            val validRecord = (workbenchCard.getCardContent() as WorkbenchBannerCardContent?)?.records?.filter {
                val imageFile = it.getLocalBannerPath(view.context, workbenchCard.orgCode)

                return@filter FileUtil.isExist(imageFile)
            }

            if (ListUtil.isEmpty(validRecord)) {
                outRect.bottom = 0
                return
            }
        }

        if(workbenchCard is WorkbenchSearchCard) {

            // For the last card getOrNull gives null, which is not a banner, so the normal gap
            // applies.
            val afterBanner = displayCardList.getOrNull(position + 1).let {
                return@let it is WorkbenchBannerCard
            }

            if(afterBanner) {
                outRect.bottom = 0
                return
            }
        }

        outRect.bottom = DensityUtil.dip2px(AtworkApplicationLike.baseContext, 10f)


    }

}
