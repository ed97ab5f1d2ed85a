/*
 * One verification entry, holding the package name, the APK MD5 and the build number; missing keys
 * leave empty strings and -1.
 */
package com.selnotro.atwork.api.sdk.secure.model.response

import com.google.gson.annotations.SerializedName

class ApkVerifyInfo(
    @SerializedName("pkg_name")
    var pkgName: String = "",

    @SerializedName("md5")
    var md5: String = "",

    @SerializedName("build_no")
    var buildNo: Long = -1
) {
}
