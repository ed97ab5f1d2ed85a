/*
 * Parcelable record of one saved favorite: its id, originating message and source, payload data,
 * tags, search text, media ids and cost, with parcel code generated from these constructor
 * properties.
 */
package com.w6s.model.favorite

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every property is a mutable var, so holders of an instance can edit it in place.
 */
@Parcelize
class Favorite(
    var favoriteId: String,
    var messageId: String?,
    var type: String?,
    var date: Long,
    var sourceId: String?,
    var sourceDomain: String?,
    var source: String?,
    var sourceType: String?,
    var data: String?,
    var tags: List<String>,
    var keyword: String?,
    var searchable: String?,
    var disabled: Boolean,
    var cost: Long,
    var mediaIds: List<String>,
    var extension: String?
) : Parcelable
