package com.selnotro.atwork.infrastructure.model.workbench;

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData;

/** A card of rows (news, to-dos), showing at most listCount of them. */
public class WorkbenchListTypeCard extends WorkbenchCard {

    public int listCount = 5;

    @Override
    public void parse(WorkbenchDefinitionData workbenchDefinitionData, WorkbenchCardDetailData workbenchCardDetailData) {
        super.parse(workbenchDefinitionData, workbenchCardDetailData);
        if (null != workbenchCardDetailData.workbenchCardDisplayDefinitions && null != workbenchCardDetailData.workbenchCardDisplayDefinitions.listCount) {
            listCount = workbenchCardDetailData.workbenchCardDisplayDefinitions.listCount;
        }
    }
}
