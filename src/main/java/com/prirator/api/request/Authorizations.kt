/*
 * Parcelable wrapper whose authorizations list defaults to empty and is serialized under that key.
 */
package com.prirator.api.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class Authorizations(@SerializedName("authorizations")var authorizations:ArrayList<DocRolesOpsReq> = arrayListOf()):Parcelable
