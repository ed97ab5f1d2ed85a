/*
 * Maps the "result" array to a list of ApkVerifyInfo entries, which is empty when the array is
 * absent.
 */
package com.selnotro.atwork.api.sdk.secure.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class ApkVerifyInfoResponse: BasicResponseJSON(){

    @SerializedName("result")
    var infoList: List<ApkVerifyInfo> = emptyList()
}
