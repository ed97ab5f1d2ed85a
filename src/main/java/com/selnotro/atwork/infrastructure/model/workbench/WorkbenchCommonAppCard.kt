/*
 * Builds a common-app card whose only extra setting, whether its header shows, is read from the
 * display definitions after the base parse.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class WorkbenchCommonAppCard: WorkbenchCard() {

    var headerShow: Boolean = true

    override fun parse(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.parse(workbenchDefinitionData, workbenchCardDetailData)

        val displayDefinitionData = workbenchCardDetailData.workbenchCardDisplayDefinitions
        // Missing definitions or a null headerShow leave the default true.
        displayDefinitionData?.let {
            it.headerShow?.let { headerShow = it}
        }
    }

}
