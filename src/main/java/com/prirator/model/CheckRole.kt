/*
 * Holds one volume or document item and its access fields as a Parcelable record, tagged by one of
 * two type strings.
 */
package com.prirator.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * These are the values for checkRoleType, and a new CheckRole defaults to the document tag.
 */
const val CheckVolumeRoleType = "CheckVolumeRole"
const val CheckDocRoleType = "CheckDocRole"
@Parcelize
class CheckRole(
    var displayName: String = "",
    var volumeId: String = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var itemId:String = "",
    var parentId:String="",
    var checkRoleType:String= CheckDocRoleType,
    var acl: Int = 0,
    var role: DocRole = DocRole(),
    var roles: List<RoleId> = ArrayList(),
    var pin:Boolean = false,
    var isRoot:Boolean = false) : Parcelable
