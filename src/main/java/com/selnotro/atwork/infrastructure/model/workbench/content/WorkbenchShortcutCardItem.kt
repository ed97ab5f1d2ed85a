package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** An entry of a shortcut card: its title, icon, what a tap does, and the number shown instead of an icon. */
class WorkbenchShortcutCardItem(
        @SerializedName("title") val title: String?,
        @SerializedName("icon_type") val iconType: String?,
        @SerializedName("icon_value") val iconValue: String?,
        @SerializedName("show_type") val showType: String?,
        @SerializedName("number") val number: String?,
        @SerializedName("event_type") val eventType: String?,
        @SerializedName("event_value") val eventValue: String?)
