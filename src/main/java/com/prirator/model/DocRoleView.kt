/*
 * A Parcelable bundle of id, avatar, name and path, plus an isOrg flag that defaults to false.
 */
package com.prirator.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRoleView(
    var id: String = "",
    var avatar: String = "",
    var name: String = "",
    var path: String = "",
    var isOrg: Boolean = false
) : Parcelable
