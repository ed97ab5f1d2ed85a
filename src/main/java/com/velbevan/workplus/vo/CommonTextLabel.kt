/*
 * Parcelable holder for a label's left and right text, drawable resource and drawable position,
 * with -1 as each drawable default.
 */
package com.velbevan.workplus.vo

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class CommonTextLabel (
        var itemType: String = "",
        var leftText: String = "",
        var leftDrawableRes: Int = -1,
        var leftDrawablePos: Int = -1,
        var rightText: String = "",
        var rightDrawableRes: Int = -1,
        var rightDrawablePos: Int = -1
): Parcelable
