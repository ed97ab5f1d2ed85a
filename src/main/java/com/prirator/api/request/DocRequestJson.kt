/*
 * Models a Gson request body with a parent, target parent, target volume type and volume id, a
 * nested user name and a list of ids, all under snake_case keys.
 */
package com.prirator.api.request

import com.google.gson.annotations.SerializedName

class DocRequestJson {

    class OptUser {
        @SerializedName("name")
        var nName: String? = null
    }

    @SerializedName("parent_id")
    var mParentId: String? = ""

    @SerializedName("target_parent_id")
    var mTargetParentId: String? = ""

    @SerializedName("target_volume_type")
    var mTargetVolumeType: String? = ""

    @SerializedName("target_volume_id")
    var mTargetVolumeId: String? = ""

    @SerializedName("user")
    var mUser: OptUser = OptUser()

    @SerializedName("ids")
    var mIds: Array<String> = arrayOf()
}
