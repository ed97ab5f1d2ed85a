/*
 * Records reply holding a total count plus the records kept as one string.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class DelingReadRecordsResponse(
    @SerializedName("total_count")
    var totalCount: Int,

    @SerializedName("records")
    var recordListStr: String
)
