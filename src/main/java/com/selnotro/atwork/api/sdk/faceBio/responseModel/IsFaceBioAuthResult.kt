package com.selnotro.atwork.api.sdk.faceBio.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Whether an account has face login on. */
class IsFaceBioAuthResult : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("enabled")
        var enabled: Boolean = false
    }
}
