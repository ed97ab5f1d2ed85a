package com.selnotro.atwork.infrastructure.model.workbench.data;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardItem;

import java.util.List;

/**
 * A card of a workbench: what it is, the widget its content comes from, how it shows, and the content the
 * workbench came with (banner records, list items, shortcuts), when it has some.
 */
public class WorkbenchCardDetailData {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("widgets_id")
    public long widgetsId;

    @SerializedName("display_definitions")
    public DisplayDefinitions workbenchCardDisplayDefinitions;

    @SerializedName("banners")
    public List<AdvertisementConfig> banners;

    @SerializedName("list_items")
    public List<WorkbenchListItem> listItems;

    @SerializedName("shortcuts")
    public List<WorkbenchShortcutCardItem> shortcuts;

    /** How a card shows; a missing value keeps the card's own default. */
    public static class DisplayDefinitions {

        @SerializedName("sub_module_count")
        public Integer subModuleCount;

        @SerializedName("sub_module")
        public List<SubModuleData> subModule;

        @SerializedName("header_show")
        public Boolean headerShow;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("list_count")
        public Integer listCount;

        @SerializedName("interval_seconds")
        public Long intervalSeconds;
    }

    /** A part of a category card: its name and the card it shows. */
    public static class SubModuleData {

        @SerializedName("name")
        public String name;

        @SerializedName("card_id")
        public long cardId;
    }
}
