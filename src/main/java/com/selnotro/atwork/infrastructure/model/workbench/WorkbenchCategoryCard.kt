/*
 * Builds a category card from definition data: the base parse fills the common fields, then the
 * display definitions add a sub-module count and one parsed sub-module per entry.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class WorkbenchCategoryCard: WorkbenchCard() {

    var subModuleCount = 0

    var subModules = ArrayList<WorkbenchCardSubModule>()

    var subCards = ArrayList<WorkbenchCard>()

    /**
     * Call this on a fresh instance, because sub-modules are appended and parsing twice would add
     * them again.
     */
    override fun parse(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.parse(workbenchDefinitionData, workbenchCardDetailData)

        val displayDefinitionData = workbenchCardDetailData.workbenchCardDisplayDefinitions
        displayDefinitionData?.let {

            // A missing count keeps the previous value, 0 by default.
            it.subModuleCount?.let {
                subModuleCount = it
            }

            it.subModule?.forEach {
                subModules.add(WorkbenchCardSubModule().apply { parse(it) })
            }
        }
    }
}
