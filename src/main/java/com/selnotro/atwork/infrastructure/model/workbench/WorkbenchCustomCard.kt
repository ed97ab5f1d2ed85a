/*
 * Builds a custom card by running the base parse and then taking a link URL from the display
 * definitions.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class WorkbenchCustomCard : WorkbenchCard() {

    var linkUrl: String? = null

    override fun parse(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.parse(workbenchDefinitionData, workbenchCardDetailData)

        val displayDefinitionData = workbenchCardDetailData.workbenchCardDisplayDefinitions
        // If the definitions or their linkUrl are null, linkUrl keeps its prior value, which is
        // null on a new card.
        displayDefinitionData?.let {
            it.linkUrl?.let {
                linkUrl = it
            }
        }

    }
}
