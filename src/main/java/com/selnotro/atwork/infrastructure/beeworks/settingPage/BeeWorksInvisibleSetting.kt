/*
 * Describes one group of settings to hide, as a category plus the names under it, mapped from JSON
 * and able to travel in a Parcel.
 */
package com.selnotro.atwork.infrastructure.beeworks.settingPage

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel reading and writing for both constructor properties, including
 * the names array.
 */
@Parcelize
class BeeWorksInvisibleSetting(
        @SerializedName("category")
        var category: String,
        @SerializedName("names")
        var names: Array<String>): Parcelable
