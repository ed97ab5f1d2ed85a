/*
 * Wraps the invisible-setting groups read from the JSON key invisible so the whole page
 * configuration can be passed as a Parcelable.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Each array element is parcelled through its own Parcelable code.
 */
@Parcelize
class BeeWorksSettingPage(
        @SerializedName("invisible")
        var invisibleSettings: Array<BeeWorksInvisibleSetting>) : Parcelable {
}
