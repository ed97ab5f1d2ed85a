/*
 * Holds the recipient string from the JS "emails" field and validates it.
 */
package com.selnotro.atwork.cordova.plugin.email.model

import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.google.gson.annotations.SerializedName

class WriteEmailRequest(@SerializedName("emails") var address: String? = null) {
    val addressList: List<String>?
        get() {
            return address?.split(",")
        }

    fun isLegal(): Boolean {
        val addressList = addressList ?: return false
        addressList.forEach {
            if (!PatternUtils.isEmail(it)) {
                return false
            }
        }

        return true
    }
}
