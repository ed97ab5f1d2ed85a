/*
 * Holds one collected document entry as read from JSON through the Gson field names and passed
 * between Android components as a Parcelable. It answers the DocShower queries, mostly from its
 * own fields and otherwise with fixed values. convertToDoc copies part of the entry into a new
 * Doc.
 */
package com.prirator.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so an entry can be built with any subset of fields
 * given.
 */
@Parcelize
class DocCollection(
        @SerializedName(value = "item_id")
        var id: String = "",
        //doc volume id
        @SerializedName(value = "volume_id")
        var volumeId: String = "",
        //doc volume type
        @SerializedName("volume_type")
        var volumeType: String = "",
        //doc owner code
        @SerializedName("owner_code")
        var ownerCode: String = "",
        @SerializedName("owner_id")
        var ownerId: String = "",
        //collection document id
        @SerializedName("collection_id")
        var collectionId: String = "",
        //collection type
        @SerializedName("collection_type")
        var collectionType: String = "",
        //document item type
        @SerializedName(value = "item_type")
        var itemType: String = "",

        //doc name
        @SerializedName("item_name")
        var itemName: String = "",
        //doc item owner id
        @SerializedName(value = "item_owner_id")
        var itemOwnerId: String = "",
        //doc item owner name
        @SerializedName(value = "item_owner")
        var itemOwner: String = "",
        @SerializedName(value = "item_file_type")
        //file type of item
        var itemFileType: String = "",
        //item name path
        @SerializedName("item_name_path")
        var itemNamePath: String = "",
        @SerializedName("item_pinyin")
        var itemPinyin: String = "",
        @SerializedName("item_initial")
        var itemInitial: String = "",
        //create time when item first created
        @SerializedName("item_create_time")
        var itemCreateTime: Long = 0,
        //value for expired document
        @SerializedName("item_expire_time")
        var itemExpireTime: Long = 0,
        //size of doc
        @SerializedName("cost")
        var cost: Long = 0,
        //favorite document collection time
        @SerializedName("collection_time")
        var collectionTime: Long = 0,
        //doc reachable flag
        @SerializedName("reachable")
        var reachable: Boolean = true,
        @SerializedName("favorite")
        //is doc favorite
        var favorite: Boolean = collectionType == "favorite",
        @SerializedName("item_md5")
        var md5: String = "",
        var extension1: HashMap<String, String> = hashMapOf()
) : Parcelable, DocShower {
    override val itemId get() = id

    override fun volumeId() = volumeId

    override fun volumeType() = volumeType

    override fun ownerCode() = ownerCode

    override fun ownerCode(ownerCode: String) {
        this.ownerCode = ownerCode
    }

    override fun docType() = itemType

    override fun fileType() = itemFileType

    // Takes the text after the last dot of itemName: "report.v2.pdf" gives "pdf", "archive." gives
    // "" and a name with no dot gives "".
    override fun fileExtension(): String {
        return if (itemName.contains(".")) {
            val splitedArray = itemName.split(".")
            splitedArray[splitedArray.size - 1]
        } else {
            ""
        }
    }

    override fun isFileShared(): Boolean {
        return false
    }

    override fun docDisplayName() = itemName

    override fun docName() = itemName

    override fun fileSize() = cost

    override fun ownerName() = itemOwner

    // Reports the time the entry was collected, not the item's own creation time, which modifyTime
    // returns.
    override fun createTime() = collectionTime

    // The entry carries no modify time of its item, so the item's creation time dates the row.
    override fun modifyTime() = itemCreateTime

    override fun collectionId() = collectionId

    override fun collectionType() = collectionType

    // Always reports no parent.
    override fun parentId() = ""

    override fun reachable() = reachable

    override fun expireTime() = itemExpireTime

    override fun isFavorite() = favorite

    override fun docItemOwnerId() = itemOwnerId

    override fun docRemotePath() = itemNamePath

    // Access level is the fixed value 1 for every entry, whatever its fields hold.
    override fun acl() = 1

    override fun docPin() = false

    override fun md5() = md5

    // Download and visit counts are not stored here, so both are always zero.
    override fun downloads() = 0

    override fun visits() = 0

    // Builds a new DocOwner on each call with the configured domain id, passing the owner name for
    // both name arguments.
    override fun owner() = DocOwner(AtworkConfig.DOMAIN_ID, itemOwnerId, itemOwner, itemOwner)

    // Copies only identity, type, name, owner and creation time, so md5, size, expiry,
    // reachability, favorite and collection fields keep the new Doc's defaults. Its createTime
    // comes from itemCreateTime, while this entry's createTime() returns collectionTime.
    fun convertToDoc() = Doc().apply {
        id = this@DocCollection.id
        volumeId = this@DocCollection.volumeId
        volumeType = this@DocCollection.volumeType
        ownerCode = this@DocCollection.ownerCode
        createTime = this@DocCollection.itemCreateTime
        fileType = this@DocCollection.itemFileType
        docDisplayName = this@DocCollection.itemName
        owner.userId = this@DocCollection.itemOwnerId
        owner.name = this@DocCollection.itemOwner
        docType = this@DocCollection.itemType
        fileType = this@DocCollection.itemFileType
        // The extension is worked out from itemName by fileExtension, not copied from a stored
        // field.
        extension = this@DocCollection.fileExtension()
    }
}
