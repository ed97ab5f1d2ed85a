/*
 * Describes a document through accessor methods that each implementer supplies, then uses default
 * methods to copy those values into other shapes: a doc chat message, a file-transfer chat
 * message, a Doc or DocIntentParams. The defaults only read the accessors and build a fresh object
 * on each call, so changing what an implementer returns changes every conversion. Both message
 * builders mark the message as sent by this side and still sending.
 */
package com.prirator.model

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.prirator.api.request.DocIntentParams

interface DocShower {
    val itemId: String
    fun volumeId(): String
    fun volumeType(): String
    fun collectionId(): String
    fun collectionType(): String
    fun createTime(): Long
    fun docDisplayName(): String
    fun fileExtension(): String
    fun docName(): String
    fun docRemotePath(): String
    fun md5(): String
    fun owner(): DocOwner
    fun ownerCode(): String
    /**
     * This overload sets the owner code; the no-argument form reads it, and the converters below
     * use only the reader.
     */
    fun ownerCode(ownerCode: String)
    fun ownerName(): String
    fun docItemOwnerId(): String
    fun docType(): String
    fun fileType(): String
    fun fileSize(): Long
    fun expireTime(): Long
    fun downloads(): Int
    fun visits(): Int
    fun docPin(): Boolean
    fun modifyTime(): Long
    fun isFavorite(): Boolean
    fun isFileShared(): Boolean
    fun reachable(): Boolean
    fun acl(): Int
    fun parentId(): String

    /**
     * Fills in location fields (volume, owner code, item, parent and remote path) alongside the
     * name and size; sendType becomes shareType and mediaId is passed through unchanged.
     */
    fun newSendDocMessage(sendType: String, mediaId: String): DocChatMessage {
        val message = DocChatMessage()
        message.mBodyType = BodyType.Doc
        message.chatSendType = ChatSendType.SENDER
        message.chatStatus = ChatStatus.Sending
        message.volumeId = volumeId()
        message.volumeType = volumeType()
        message.ownerCode = ownerCode()
        message.id = itemId
        message.parentId = parentId()
        message.name = docDisplayName()
        message.namePath = docRemotePath()
        message.size = fileSize()
        message.shareType = sendType
        message.itemType = fileType()
        // True only for an exact match with "directory"; any other docType, including another
        // casing, marks the item as not a directory.
        message.dir = docType() == "directory"
        message.mediaId = mediaId
        return message
    }

    /**
     * Copies identity, owner, pin and md5 into a new Doc; parentId, remote path and times are not
     * carried over.
     */
    fun convertDoc(): Doc = Doc().apply {
            id = this@DocShower.itemId
            volumeId = this@DocShower.volumeId()
            volumeType = this@DocShower.volumeType()
            ownerCode = this@DocShower.ownerCode()
            docDisplayName = this@DocShower.docDisplayName()
            fileType = this@DocShower.fileType()
            docType = this@DocShower.docType()
            size = this@DocShower.fileSize()
            // Writes into the owner object the new Doc already holds instead of assigning a new
            // owner.
            owner.userId = this@DocShower.docItemOwnerId()
            owner.name = this@DocShower.ownerName()
            pin = this@DocShower.docPin()
            md5 = this@DocShower.md5()
    }

    /**
     * Copies only the fields below; size, type and md5 keep whatever DocIntentParams starts with.
     */
    fun convertDocParams(): DocIntentParams {
        val docIntentParams = DocIntentParams()
        docIntentParams.itemId = itemId
        docIntentParams.volumeId = volumeId()
        docIntentParams.volumeType = volumeType()
        docIntentParams.displayName = docDisplayName()
        docIntentParams.parentId = parentId()
        docIntentParams.ownerCode = ownerCode()
        docIntentParams.pin = docPin()
        return docIntentParams
    }

    /**
     * Unlike newSendDocMessage, this sets no volume, item or path fields, only name, size, media
     * id and type.
     */
    fun convertDocToFileMessage(sendType: String, mediaId: String): FileTransferChatMessage {
        val message = FileTransferChatMessage()
        message.mBodyType = BodyType.File
        message.chatSendType = ChatSendType.SENDER
        message.chatStatus = ChatStatus.Sending
        message.name = docDisplayName()
        message.size = fileSize()
        message.mediaId = mediaId
        // Type comes from the display name through FileData.getFileType, not from fileType(), so
        // the two can disagree.
        message.fileType = FileData.getFileType(docDisplayName())
        message.fileStatus = FileStatus.SENDING
        return message
    }
}
