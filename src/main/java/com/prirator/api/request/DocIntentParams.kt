/*
 * Carries volume and item identifiers, a display name and a pin flag as a Parcelable; every field
 * defaults to an empty string or false.
 */
package com.prirator.api.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocIntentParams(
        var volumeId: String = "",
        var itemId: String = "",
        var volumeType: String = "",
        var ownerCode: String = "",
        var parentId: String = "",
        var displayName: String = "",
        var collectionType: String = "",
        var pin: Boolean = false
) : Parcelable
