/*
 * Holds one document role's attributes, read by Gson from snake_case JSON and passed along as a
 * Parcelable.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRole(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("property")
    var property: String = "",
    @SerializedName("sort")
    var sort: Int = 0,
    @SerializedName("system") // 是否系统配置
    var system: Boolean = true,
    @SerializedName("pinned")
    var pinned: Boolean = true,
    @SerializedName("expanded")
    var expanded: Boolean = true,
    @SerializedName("disabled")
    var disabled: Boolean = true,
    @SerializedName("refresh_time")
    var refreshTime: Long = 0L,
    @SerializedName("role_id")
    var roleId: RoleId = RoleId()
) : Parcelable {

    var parentId: String = ""
}
