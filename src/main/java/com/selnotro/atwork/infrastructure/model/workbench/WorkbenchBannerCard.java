package com.selnotro.atwork.infrastructure.model.workbench;

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData;

/** A card of pictures turning over by themselves, every intervalSeconds (null: they stay). */
public class WorkbenchBannerCard extends WorkbenchCard {

    public Long intervalSeconds;

    @Override
    public void parse(WorkbenchDefinitionData workbenchDefinitionData, WorkbenchCardDetailData workbenchCardDetailData) {
        super.parse(workbenchDefinitionData, workbenchCardDetailData);
        if (null != workbenchCardDetailData.workbenchCardDisplayDefinitions) {
            intervalSeconds = workbenchCardDetailData.workbenchCardDisplayDefinitions.intervalSeconds;
        }
    }
}
