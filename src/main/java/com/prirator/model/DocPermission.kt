/*
 * Holds per-document permission flags that Gson reads from snake_case JSON keys and that can be
 * passed between Android components as a Parcelable.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocPermission(
    @SerializedName("upload")
    var upload: Boolean = true,
    @SerializedName("download")
    var download: Boolean = true,
    @SerializedName("view")
    var view: Boolean = true,
    @SerializedName("property")
    var property: Boolean = true,
    @SerializedName("rename")
    var rename: Boolean = true,
    @SerializedName("copy")
    var copy: Boolean = true,
    @SerializedName("move")
    var move: Boolean = true,
    @SerializedName("lock")
    var lock: Boolean = true,
    @SerializedName("delete")
    var delete: Boolean = true,
    @SerializedName("endpoint")
    var endpoint: Boolean = true,
    @SerializedName("share")
    var share: Boolean = true,
    @SerializedName("forward")
    var forward: Boolean = true,
    @SerializedName("create_dir")
    var createDir: Boolean = true,
    @SerializedName("invite")
    var invite: Boolean = true,
    @SerializedName("management")
    var management: Boolean = true,
    @SerializedName("settings")
    var settings: Boolean = true,
    @SerializedName("delete_volume")
    var deleteVolume: Boolean = true
) : Parcelable
