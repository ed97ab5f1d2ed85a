/*
 * One row of a custom card-sort list: a section title when titleContent is non-empty, otherwise a
 * card with a display flag.
 */
package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.utils.StringUtils

import java.util.Random

class WorkbenchCustomSortCardItem(var titleContent: String? = null, var card: WorkbenchCard? = null, var cardDisplay: Boolean = true) {
    /**
     * Uses the card id, or a random long when there is no card, so title rows get an unrelated id.
     */
    var id = card?.id?: Random().nextLong()


    val isTitle: Boolean
        get() = !StringUtils.isEmpty(titleContent)
}
