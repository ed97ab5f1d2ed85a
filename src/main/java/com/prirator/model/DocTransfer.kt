/*
 * Records one document transfer with its ids, progress, size and extra key-value data as a
 * parcelable class, and can turn itself into a Doc.
 */
package com.prirator.model

import android.os.Parcelable

import com.prirator.utli.isImage

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocTransfer(
    var transferId: String = "",
    var volumeId: String = "",
    var itemId: String = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var displayName: String = "",
    var state: Int = 1,
    var progress: Long = 0,
    var fileSize: Long = 0,
    var digest: String = "",
    var finishTime: Long = 0,
    var localPath: String? = "",
    var parentId: String = "",
    var transferTag: String = "",
    var fileSum: String = "",
    var md5: String = "",
    var historyId: String = "",
    var extendMap: HashMap<String, String> = hashMapOf()
) : Parcelable {
    var mediaId: String = ""
    fun convertToDoc(): Doc {
        val doc = Doc()
        doc.volumeId = volumeId
        doc.volumeType = volumeType
        doc.ownerCode = ownerCode
        doc.docDisplayName = displayName
        // MD5 is read from extendMap, not from the md5 field; a missing key gives an empty string.
        doc.md5 = extendMap["EXTENSION_KEY_MD5"] ?: ""
        doc.size = fileSize
        doc.parentId = parentId
        doc.id = itemId
        doc.fileType = if (isImage(displayName)) "image" else "file"
        return doc
    }

    override fun describeContents(): Int {
        return 0
    }
}
