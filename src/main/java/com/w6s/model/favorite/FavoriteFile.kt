/*
 * Adapts a favorite's attached file to FileStatusInfo so file-handling code can treat it like
 * other files. Name, size and media id come from the JSON keys, while path, status and progress
 * start empty, NOT_DOWNLOAD and 0. The matching setters let download code update those values in
 * place. The nested favorite has no @Expose, so a Gson set to require @Expose skips it.
 */
package com.w6s.model.favorite

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class FavoriteFile(
    @SerializedName("favorite") val favorite: Favorite,
    @Expose
    @SerializedName("media_id") var fileMediaId: String,
    @Expose
    @SerializedName("name") var fileName: String,
    @Expose
    @SerializedName("size") var fileSize: Long = 0,
    @Expose
    var status: FileStatus? = FileStatus.NOT_DOWNLOAD,
    @Expose
    var filePath: String?,
    @Expose
    var downloadProgress: Int = 0
) : FileStatusInfo {
    /**
     * Key comes from the wrapped favorite, so files sharing one favorite share a key.
     */
    override fun getKeyId(): String {
        return favorite.favoriteId
    }

    override fun getName(): String {
        return fileName
    }

    override fun getPath(): String? {
        return filePath
    }

    override fun setPath(path: String?) {
        filePath = path
    }

    override fun getSize(): Long {
        return fileSize
    }

    override fun getFileStatus(): FileStatus? {
        return status
    }

    override fun setFileStatus(fileStatus: FileStatus?) {
        status = fileStatus
    }

    override fun getMediaId(): String {
        return fileMediaId
    }

    override fun getProgress(): Int {
        return downloadProgress
    }

    /**
     * Computed from fileName on every call rather than stored.
     */
    override fun getFileType(): FileData.FileType {
        return FileData.getFileType(fileName)
    }

    override fun setProgress(progress: Int) {
        downloadProgress = progress
    }

    /**
     * Both behaviour flags are fixed to true for every favorite file.
     */
    override fun needActionMore(): Boolean {
        return true
    }

    override fun needW6sChatFileBehavior(): Boolean {
        return true
    }
}
