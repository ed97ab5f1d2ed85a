/*
 * Models the share returned for a document. The "result" object carries the link, the name, and
 * the expiry split into days, hours and minutes, plus an absolute expire_time, a limit, a private
 * flag and a password.
 */
package com.prirator.api.resp

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocShareResult(
    @SerializedName("result")
    var result: Result = Result()
) : BasicResponseJSON(), Parcelable {

    /**
     * Numbers default to 0 and strings to null, which is what callers see when the JSON omits a
     * key.
     */
    @Parcelize
    class Result(
        @SerializedName("url")
        var shareUrl: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("expire_after_days")
        var expireAfterDays: Long = 0,

        @SerializedName("expire_after_minutes")
        var expireAfterMinutes: Long = 0,

        @SerializedName("expire_after_hours")
        var expireAfterHours: Long = 0,

        @SerializedName("expire_time")
        var expiredTime: Long = 0,

        @SerializedName("limit")
        var mLimit: Int = 0,

        @SerializedName("private")
        var `private`: Boolean = false,

        @SerializedName("password")
        var password: String? = null
    ) : Parcelable
}
