/*
 * Pairs a role id with scope names and DocRolesMetaData entries for Gson and parceling; the lists
 * are read-only references but their contents stay mutable.
 */
package com.prirator.api.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRolesOpsReq(
        @SerializedName("role_id")
        var roleId: String = "",
        @SerializedName("scopes")
        val scopes: ArrayList<String> = arrayListOf(),
        @SerializedName("metadata")
        val metadatas: ArrayList<DocRolesMetaData> = arrayListOf()
) : Parcelable
