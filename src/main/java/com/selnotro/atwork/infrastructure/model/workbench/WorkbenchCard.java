package com.selnotro.atwork.infrastructure.model.workbench;

import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchBannerCardContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardContent;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData;

import java.util.ArrayList;

/**
 * A card of an organization's workbench: which one, its name and type, the widget its content comes from, and
 * that content once it is known.
 */
public class WorkbenchCard {

    public long id;

    public String orgCode;

    public String name;

    public WorkbenchCardType type;

    public long widgetsId;

    public IWorkbenchCardContent workbenchCardContent;

    /** The card of its type for the detail, filled from both. */
    public static WorkbenchCard newCard(WorkbenchDefinitionData definition, WorkbenchCardDetailData detail) {
        WorkbenchCard card;
        switch (WorkbenchCard.parseType(detail.type)) {
            case BANNER: card = new WorkbenchBannerCard(); break;
            case LIST_0: case LIST_1: card = new WorkbenchListTypeCard(); break;
            case SEARCH: card = new WorkbenchSearchCard(); break;
            case CATEGORY: card = new WorkbenchCategoryCard(); break;
            case COMMON_APP: card = new WorkbenchCommonAppCard(); break;
            case CUSTOM: card = new WorkbenchCustomCard(); break;
            default: card = new WorkbenchCard();
        }
        card.parse(definition, detail);
        return card;
    }

    private static WorkbenchCardType parseType(String type) {
        try {
            return WorkbenchCardType.valueOf(String.valueOf(type).toUpperCase());
        } catch (IllegalArgumentException e) {
            return WorkbenchCardType.CUSTOM;
        }
    }

    public void parse(WorkbenchDefinitionData workbenchDefinitionData, WorkbenchCardDetailData workbenchCardDetailData) {
        id = workbenchCardDetailData.id;
        orgCode = workbenchDefinitionData.orgCode;
        name = workbenchCardDetailData.name;
        type = parseType(workbenchCardDetailData.type);
        widgetsId = workbenchCardDetailData.widgetsId;
        if (null != workbenchCardDetailData.banners) {
            workbenchCardContent = new WorkbenchBannerCardContent(widgetsId, new ArrayList<>(workbenchCardDetailData.banners));
        } else if (null != workbenchCardDetailData.listItems) {
            workbenchCardContent = new WorkbenchListContent(widgetsId, workbenchCardDetailData.listItems);
        } else if (null != workbenchCardDetailData.shortcuts) {
            workbenchCardContent = new WorkbenchShortcutCardContent(widgetsId, workbenchCardDetailData.shortcuts);
        }
    }

    public IWorkbenchCardContent getCardContent() {
        return workbenchCardContent;
    }

    /** No content yet, or content with nothing in it. */
    public boolean isContentDataEmpty() {
        return null == workbenchCardContent || workbenchCardContent.isContentDataEmpty();
    }
}
