package com.selnotro.atwork.infrastructure.model.workbench.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** An organization's workbench as the backend defines it: its cards, in order. */
public class WorkbenchDefinitionData {

    @SerializedName("id")
    public long id;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;

    @SerializedName("cards")
    public List<WorkbenchCardDetailData> cards = new ArrayList<>();
}
