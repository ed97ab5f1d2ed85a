/*
 * Maps a role-view response into Kotlin objects through Gson's SerializedName keys, with a
 * top-level "result" holding role ids and nodes, and makes each level Parcelable so a parsed
 * response can travel in a Bundle or Intent. Every constructor parameter has a default, so each
 * class can be built empty and keys absent from the JSON keep those defaults.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.google.gson.annotations.SerializedName
import com.prirator.model.RoleId
import kotlinx.android.parcel.Parcelize

/**
 * @class: RoleViewsResp
 * @package: com.prirator.api.resp
 */
@Parcelize
class RoleViewsResp(

    @SerializedName("result")
    var result: Result = Result()

) : BasicResponseJSON() {

    /**
     * The JSON key "roles" fills docRoles, so renaming the property keeps parsing intact but
     * changing the key string does not.
     */
    @Parcelize
    class Result(
        @SerializedName("roles")
        var docRoles: ArrayList<RoleId> = arrayListOf(),

        @SerializedName("nodes")
        var nodes: ArrayList<DocRoleNode> = arrayListOf()
    ) : Parcelable

    /**
     * One entry of "nodes"; sort is read from "sort_order", and empty strings, zero and false
     * stand in for omitted keys.
     */
    @Parcelize
    class DocRoleNode(

        @SerializedName("id")
        var id: String = "",

        @SerializedName("code")
        var code: String = "",

        @SerializedName("name")
        var name: String = "",

        @SerializedName("user_id")
        var userId: String = "",

        @SerializedName("username")
        var username: String = "",

        @SerializedName("avatar")
        var avatar: String = "",

        @SerializedName("logo")
        var logo: String = "",

        @SerializedName("sort_order")
        var sort: Long = 0,

        @SerializedName("positions")
        var positions: ArrayList<Position> = arrayListOf(),

        @SerializedName("extended")
        var extended: Boolean = false,

        @SerializedName("system")
        var system: Boolean = false,

        @SerializedName("role_id")
        var roleId: String = "",

        @SerializedName("role_name")
        var roleName: String = "",

        @SerializedName("type")
        var type: String = "",

        @SerializedName("role_property")
        var roleProperty: String = "",

        @SerializedName("full_name_path")
        var fullNamePath: String = "",

        @SerializedName("path")
        var path: String = ""

    ) : Parcelable
}
