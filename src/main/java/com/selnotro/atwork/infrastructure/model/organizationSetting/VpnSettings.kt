package com.selnotro.atwork.infrastructure.model.organizationSetting

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One VPN an organization set up: its kind, gateway, the apps that go through it, the networks on which it is not
 * needed (whitelist), the OpenVPN profile's media and whose account logs in.
 */
@Parcelize
class VpnSettings(
    @JvmField @SerializedName("id") var mId: String = "",
    @JvmField @SerializedName("name") var mName: String? = null,
    @JvmField @SerializedName("type") var mType: String? = null,
    @JvmField @SerializedName("host") var mHost: String? = null,
    @JvmField @SerializedName("port") var mPort: Int = 0,
    @JvmField @SerializedName("chief") var mChief: Boolean = false,
    @JvmField @SerializedName("apps") var mApps: MutableList<String>? = null,
    @JvmField @SerializedName("white_lists") var mWhiteLists: MutableList<String>? = null,
    @JvmField @SerializedName("certificate") var mVpnCertificate: VpnCertificate? = null,
    @JvmField @SerializedName("credentials") var mVpnCredentials: VpnCredentials? = null
) : Parcelable {

    /** The user types in the login (credentials OTHER), so it can be edited. */
    fun canEdit(): Boolean = VpnCredentialType.OTHER.toString().equals(mVpnCredentials?.mType, true)

    fun isSelected(vpnId: String?): Boolean = mId.equals(vpnId, true)

    @Parcelize
    class VpnCertificate(@JvmField @SerializedName("media_id") var mMediaId: String? = null) : Parcelable

    @Parcelize
    class VpnCredentials(
        @JvmField @SerializedName("type") var mType: String? = null,
        @JvmField @SerializedName("username") var mUsername: String? = null,
        @JvmField @SerializedName("password") var mPassword: String? = null
    ) : Parcelable
}
