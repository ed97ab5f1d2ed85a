/*
 * Stores file transfer records in the doc_transfer_ table and builds them from three sources: a
 * local file being uploaded, a chat message, or a remote document to download. The builders return
 * a DocTransfer, which insertOrUpdateDocTransfer flattens into columns plus a JSON copy of
 * extendMap. The query methods select rows by state_ code, reading 1 to 3 as the upload list, 4 to
 * 6 as the download list and 0 as finished. Each row is mapped back through fromCursor, which
 * turns states 1 and 4 into 2 and 5 when no live connection is registered for that transfer.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import com.selnotro.db.SQLiteDatabase
import org.apache.commons.lang3.RandomStringUtils
import android.text.TextUtils

import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.MapUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.utli.getDocAbsPath

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class DocTransferDao {

    /**
     * Writes every column from getContentValues with CONFLICT_REPLACE, so a row that clashes with
     * an existing one on a unique constraint replaces it instead of failing. The same call can
     * therefore insert a new record or overwrite one.
     */
    fun insertOrUpdateDocTransfer(docTransfer: DocTransfer): Long {
        val dataBase = W6sBaseRepository.getWritableDatabase()
        return dataBase.insertWithOnConflict("doc_transfer_", null, docTransfer.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The three state codes are bound as query arguments rather than spliced into the SQL. A
     * stored 1 can come back as 2 once fromCursor checks for a live upload connection, and 2 is
     * still in this list.
     */
    fun queryUploadTransferList(): ArrayList<DocTransfer> {
        val sql = "select * from doc_transfer_ where state_ = ? or state_ = ? or state_ = ?"
        val args = arrayOf("1", "2", "3")
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(sql, args)
        return cursor.getTransferListFromCursor()
    }

    /**
     * Same shape as the upload query with codes 4, 5 and 6. A stored 4 with no registered download
     * connection is returned as 5, which still falls in this list.
     */
    fun queryDownloadTransferList(): ArrayList<DocTransfer> {
        val sql = "select * from doc_transfer_ where state_ = ? or state_ = ? or state_ = ?"
        val args = arrayOf("4", "5", "6")
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(sql, args)
        return cursor.getTransferListFromCursor()
    }

    /**
     * Only rows stored with state 0 are returned, and fromCursor rewrites only 1 and 4, so no
     * state changes here.
     */
    fun queryTransferDoneList(): ArrayList<DocTransfer> {
        val sql = "select * from doc_transfer_ where state_ = ?"
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(sql, arrayOf("0"))
        return cursor.getTransferListFromCursor()
    }

    /**
     * Removes every row whose transfer_id matches; an unknown id changes nothing.
     */
    fun deleteTransferRecode(id: String) {
        val sql = "delete from doc_transfer_ where transfer_id =?"
        W6sBaseRepository.getWritableDatabase().execSQL(sql, arrayOf(id))
    }

    /**
     * Builds a new upload record in state 1 with zero progress. If the file at fileData.filePath
     * does not exist, displayName falls back to fileData.title, and fileSize is what File.length
     * gives for a missing path, which is 0.
     */
    fun convertFromFileData(request: DocCommonReq, fileData: FileData, parentId: String, transferTag: String, isResetDoc: String, historyId: String): DocTransfer {
        return DocTransfer().apply {
            // Each call draws a fresh 32-character id of letters and digits, so uploading the same
            // file twice yields two separate records.
            transferId = RandomStringUtils.random(32, true, true)
            volumeId = request.volumeId
            volumeType = request.volumeType
            ownerCode = request.ownerCode
            val file = File(fileData.filePath)
            displayName = if (file.exists()) file.name else fileData.title //文档显示名称
            state = 1
            progress = 0L
            fileSize = file.length()
            localPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileData.filePath, true)
            // The digest is taken after localPath is resolved, so it uses the path returned by
            // getOriginalFilePathAndCheck rather than fileData.filePath.
            fileSum = MD5Utils.getDigest(localPath)
            this.transferTag = transferTag
            this.parentId = parentId

            // These values have no columns of their own and reach the database only inside the
            // JSON written to extension1_.
            extendMap["EXTEND_KEY_IS_RESET_DOC"] = isResetDoc
            extendMap["EXTEND_KEY_RESET_ITEM_ID"] = request.itemId
            extendMap["EXTEND_KEY_HISTORY_ID"] = historyId
            // no column holds the parent, so a resumed upload finds its folder in the map
            extendMap["EXTEND_KEY_PARENT_ID"] = parentId
            this.historyId = historyId
        }
    }

    /**
     * Builds a record from a chat message's media. Unlike the other builders it sets no state,
     * progress or local path.
     */
    fun convertFromMessage(request: DocCommonReq, message: ChatPostMessage): DocTransfer {
        return DocTransfer().apply {
            // Reusing the message delivery id means converting the same message again yields the
            // same transferId.
            transferId = message.deliveryId
            volumeId = request.volumeId
            volumeType = request.volumeType
            ownerCode = request.ownerCode
            parentId = request.parentId
            // Message types other than these three leave displayName, fileSize and itemId at the
            // DocTransfer defaults.
            when (message) {
                is FileTransferChatMessage -> {
                    displayName = message.name
                    fileSize = message.size
                    itemId = message.mediaId
                }
                is MicroVideoChatMessage -> {
                    displayName = "${message.mediaId}.mp4"
                    fileSize = message.size
                    itemId = message.mediaId
                }
                is ImageChatMessage -> {
                    // The name is made from the media id: mediaId m1 becomes m1.gif for a GIF and
                    // m1.jpg otherwise. The image size comes from message.info, not from the
                    // message itself.
                    if (message.isGif) {
                        displayName = "${message.mediaId}.gif"
                    } else {
                        displayName = "${message.mediaId}.jpg"
                    }
                    fileSize = message.info.size
                    itemId = message.mediaId
                }
            }
        }
    }

    /**
     * Builds a download record in state 4 and creates its target file on disk before returning, so
     * the returned localPath already exists. Throws IllegalArgumentException when the computed
     * path resolves outside the user's doc directory.
     */
    fun convertDocToDocTransfer(docShower: DocShower, transferTag: String, historyId: String): DocTransfer {
        return DocTransfer().apply {
            transferId = RandomStringUtils.random(32, true, true)
            itemId = docShower.itemId
            volumeId = docShower.volumeId()
            volumeType = docShower.volumeType()
            ownerCode = docShower.ownerCode()
            displayName = docShower.docDisplayName()
            md5 = docShower.md5()
            state = 4
            progress = 0L
            fileSize = docShower.fileSize()
            //本地路径
            val userName = LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseContext)
            // The file name joins the md5 and the display name with an underscore, so md5 ab12 and
            // name plan.pdf give ab12_plan.pdf under the document's own subfolder.
            val tempPath = AtWorkDirUtils.getInstance().getDocDir(
                    userName,
                    getDocAbsPath(docShower)) + docShower.md5() + "_" + docShower.docDisplayName()

            val file = File(tempPath)
            val docRoot = File(AtWorkDirUtils.getInstance().getDocDir(userName, ""))
            // The check runs before any directory or file is created, so a rejected path leaves
            // nothing behind on disk.
            if (!isInsideDir(file, docRoot)) {
                throw IllegalArgumentException("document path outside doc directory: $tempPath")
            }
            val parent = file.parentFile
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // createNewFile leaves an existing file untouched and returns false rather than
            // throwing, so calling this again for the same document does not fail on the existing
            // file.
            file.createNewFile()
            localPath = file.absolutePath
            this.transferTag = transferTag
            // md5 and historyId are kept in extendMap because fromCursor restores them only from
            // there.
            extendMap["EXTENSION_KEY_MD5"] = md5
            extendMap["EXTEND_KEY_HISTORY_ID"] = historyId
            this.historyId = historyId
        }
    }

    /**
     * Compares canonical paths, which resolves dot segments and symbolic links before the prefix
     * test. A separator is appended to the base so that a sibling such as /x/doc2 does not match
     * /x/doc. The directory itself also does not count as inside.
     */
    private fun isInsideDir(file: File, dir: File): Boolean {
        val basePath = dir.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }

    /**
     * A null cursor yields an empty list. An exception midway stops the loop but keeps the rows
     * already read, and the cursor is closed in every case.
     */
    private fun Cursor?.getTransferListFromCursor(): ArrayList<DocTransfer> {
        val transferList = arrayListOf<DocTransfer>()
        if (this == null) {
            return transferList
        }
        try {
            while (this.moveToNext()) {
                val doc = fromCursor(this)
                doc?.let(transferList::add)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            this.close()
        }
        return transferList
    }

    /**
     * Column names end in an underscore except transfer_id, and they must match the names
     * fromCursor looks up. md5, historyId and parentId are not put here.
     */
    private fun DocTransfer.getContentValues(): ContentValues {
        return ContentValues().apply {
            put("transfer_id", transferId)
            put("volume_id_", volumeId)
            put("item_id_", itemId)
            put("owner_code_", ownerCode)
            put("volume_type_", volumeType)
            put("display_name_", displayName)
            put("state_", state)
            put("progress_", progress)
            put("file_size_", fileSize)
            put("digest_", digest)
            put("finish_time_", finishTime)
            put("local_path_", localPath)
            put("transfer_tag_", transferTag)
            put("file_sum_", fileSum)
            // A new Gson is made for each write, and an empty extendMap is stored as {}.
            put("extension1_", Gson().toJson(extendMap))
        }
    }

    /**
     * Each column is looked up by name, and a missing column leaves its field at the DocTransfer
     * default.
     */
    private fun fromCursor(cursor: Cursor): DocTransfer {
        return DocTransfer().apply {
            // transfer_id is read first because the state correction below looks up the live
            // connections by transferId.
            var nIndex: Int = cursor.getColumnIndex("transfer_id")
            if (nIndex != -1) {
                transferId = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("volume_id_")
            if (nIndex != -1) {
                volumeId = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("item_id_")
            if (nIndex != -1) {
                itemId = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("volume_type_")
            if (nIndex != -1) {
                volumeType = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("owner_code_")
            if (nIndex != -1) {
                ownerCode = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("display_name_")
            if (nIndex != -1) {
                displayName = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("state_")
            if (nIndex != -1) {
                state = cursor.getInt(nIndex)
                // a transfer without a live connection is no longer running
                if (state == 1 && !MediaCenterHttpURLConnectionUtil.uploadHttpURLConnection.containsKey(transferId)) {
                    state = 2
                }
                if (state == 4 && !MediaCenterHttpURLConnectionUtil.downloadHttpURLConnection.containsKey(transferId)) {
                    state = 5
                }
            }
            nIndex = cursor.getColumnIndex("progress_")
            if (nIndex != -1) {
                progress = cursor.getLong(nIndex)
            }
            nIndex = cursor.getColumnIndex("file_size_")
            if (nIndex != -1) {
                fileSize = cursor.getLong(nIndex)
            }
            nIndex = cursor.getColumnIndex("digest_")
            if (nIndex != -1) {
                digest = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("finish_time_")
            if (nIndex != -1) {
                finishTime = cursor.getLong(nIndex)
            }
            nIndex = cursor.getColumnIndex("local_path_")
            if (nIndex != -1) {
                localPath = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("transfer_tag_")
            if (nIndex != -1) {
                transferTag = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("file_sum_")
            if (nIndex != -1) {
                fileSum = cursor.getString(nIndex)
            }
            nIndex = cursor.getColumnIndex("extension1_")
            if (nIndex != -1) {
                try {
                    val extendMapStr = cursor.getString(nIndex)
                    // A null or empty string skips parsing and leaves extendMap at its default.
                    if (!TextUtils.isEmpty(extendMapStr)) {
                        // The TypeToken gives Gson the generic HashMap<String, String> type.
                        // Malformed JSON throws here, and the catch below leaves extendMap
                        // unchanged.
                        val map = Gson().fromJson<HashMap<String, String>>(extendMapStr, object : TypeToken<HashMap<String, String>>(){}.type)
                        if (!MapUtil.isEmpty(map)) {
                            extendMap = map
                            // md5, historyId and the parent have no columns of their own and come back only
                            // through this map. A key stored with a null value makes !! throw; the
                            // catch then leaves that field at its default while extendMap already
                            // holds the map.
                            if (map.containsKey("EXTENSION_KEY_MD5")) {
                                md5 = extendMap["EXTENSION_KEY_MD5"]!!
                            }
                            if (map.containsKey("EXTEND_KEY_HISTORY_ID")) {
                                historyId = extendMap["EXTEND_KEY_HISTORY_ID"]!!
                            }
                            if (map.containsKey("EXTEND_KEY_PARENT_ID")) {
                                parentId = extendMap["EXTEND_KEY_PARENT_ID"]!!
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
