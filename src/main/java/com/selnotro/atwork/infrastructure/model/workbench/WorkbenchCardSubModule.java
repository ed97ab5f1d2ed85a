package com.selnotro.atwork.infrastructure.model.workbench;

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;

/** A part of a category card: its name and the card it shows. */
public class WorkbenchCardSubModule {

    public String name;

    public long cardId;

    public void parse(WorkbenchCardDetailData.SubModuleData data) {
        name = data.name;
        cardId = data.cardId;
    }
}
