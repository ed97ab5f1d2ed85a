/*
 * Reads two server whitelist flags under "result", for favorites and for chat files.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class GetCustomizationsResponse: BasicResponseJSON() {

    @SerializedName("result")
    var result: Result? = null

    class Result {

        /**
         * Each flag stays false when its key is missing.
         */
        @SerializedName("FAVORITES_WHITELIST")
        var isFavoriteWhiteList: Boolean = false

        @SerializedName("CHAT_FILE_WHITELIST")
        var isInChatFileWhitelist: Boolean = false

    }

}
