/*
 * Top-level helpers for a document module. An Int ACL mask is tested one bit at a time by the canX
 * checks, and docDirShowMore combines several of them. Toast helpers show messages through the
 * application context. Other helpers find a free file name, word an expiry deadline, and reshape
 * slash-separated path strings. checkInputName checks a folder name before use, and getDocAbsPath
 * builds a path from a reversed volume id. The helpers share no state, so they can be called in
 * any order.
 */
package com.prirator.utli

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.model.DocShower
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Each permission owns one bit, from bit 0 here to bit 17 at DeleteVolume, so an ACL is these
 * values OR-ed into one Int.
 */
const val UploadItem = 1 shl 0

const val DownloadItem = 1 shl 1

const val ViewItem = 1 shl 2

const val ViewItemProperty = 1 shl 3

const val EditItem = 1 shl 4

const val CopyItem = 1 shl 5

const val MoveItem = 1 shl 6

const val LockItem = 1 shl 7

const val TrashItem = 1 shl 8

const val DeleteItem = 1 shl 9

const val ShareItem = 1 shl 10

const val ItemEntry = 1 shl 11

const val ForwardItem = 1 shl 12

const val CreateDir = 1 shl 13

const val InviteUser = 1 shl 14

const val ManagementUser = 1 shl 15

const val VolumeSettings = 1 shl 16

const val DeleteVolume = 1 shl 17

/**
 * The infix and binds tighter than ==, so each check reads (acl and FLAG) == FLAG. For example,
 * acl 5 (bits 0 and 2) passes canUpload and canViewItem but fails canDownload.
 */
fun canUpload(acl: Int) = acl and UploadItem == UploadItem

fun canDownload(acl: Int) = acl and DownloadItem == DownloadItem

fun canViewItem(acl: Int) = acl and ViewItem == ViewItem

fun canViewItemProperty(acl: Int) = acl and ViewItemProperty == ViewItemProperty

fun canEditItem(acl: Int) = acl and EditItem == EditItem

fun canCopyItem(acl: Int) = acl and CopyItem == CopyItem

fun canMoveItem(acl: Int) = acl and MoveItem == MoveItem

fun canLockItem(acl: Int) = acl and LockItem == LockItem

fun canTrashItem(acl: Int) = acl and TrashItem == TrashItem

fun canDeleteItem(acl: Int) = acl and DeleteItem == DeleteItem

fun canShareItem(acl: Int) = acl and ShareItem == ShareItem

fun canItemEntry(acl: Int) = acl and ItemEntry == ItemEntry

fun canForwardItem(acl: Int) = acl and ForwardItem == ForwardItem

fun canCreateDir(acl: Int) = acl and CreateDir == CreateDir

fun canInviteUser(acl: Int) = acl and InviteUser == InviteUser

fun canManagerUser(acl: Int) = acl and ManagementUser == ManagementUser

fun canVolumeSettings(acl: Int) = acl and VolumeSettings == VolumeSettings

fun canDeleteVolume(acl: Int) = acl and DeleteVolume == DeleteVolume

/**
 * True only when FileData classifies the name as PDF, Word, Excel or PowerPoint.
 */
fun isSupportPreviewOnline(docName: String) =
    FileData.getFileType(docName).let {
        it == FileData.FileType.File_Pdf || it == FileData.FileType.File_Word || it == FileData.FileType.File_Excel || it == FileData.FileType.File_Ppt
    }

/**
 * A new SimpleDateFormat is built on every call. Formatting uses the default locale and the
 * default time zone of Calendar.
 */
fun getDocCreateDateViewTime(timestamp: Long, format: String): String {
    val simpleDateFormat = SimpleDateFormat(format)
    val myCalendar = Calendar.getInstance()
    myCalendar.timeInMillis = timestamp
    return simpleDateFormat.format(myCalendar.time)
}

@Synchronized
@Throws(IOException::class)
fun createOrRenameFile(from: File): File {
    val info = getFileInfo(from)
    val filePrefix = info[0]
    val fileSuffix = info[1]

    return createOrRenameFile(from, filePrefix, fileSuffix)
}

fun getExpiringTime(): Long {
    // 此处取2*24*60*60*1000 = 172800000
    val days = 2 * 24 * 60 * 60 * 1000
    // 172800000 still fits in an Int, and it widens to Long when added to the current time.
    return TimeUtil.getCurrentTimeInMillis() + days
}

fun toastMessage(msg: String) {
    Toast.makeText(BaseApplicationLike.baseContext, msg, Toast.LENGTH_LONG).show()
}

/**
 * The extension compiles to a static toastMessage(String), which clashes with the function above,
 * so it needs its own JVM name.
 */
@JvmName("toastStringMessage")
fun String.toastMessage() = toastMessage(this)

fun showErrorToast(errorCode: Int) {
    // Code 0 means success and shows nothing. Any other code shows the same generic failure text.
    if (errorCode != 0) {
        Toast.makeText(BaseApplicationLike.baseContext, BaseApplicationLike.baseContext.getString(R.string.doc_ops_fail), Toast.LENGTH_SHORT).show()
    }
}

fun showFileUploadErrorToast(errorCode: Int) {
    if (errorCode != 0) {
        // The error code is formatted into the message. The download variant below does the same.
        Toast.makeText(BaseApplicationLike.baseContext, BaseApplicationLike.baseContext.getString(R.string.doc_ops_upload_fail, errorCode), Toast.LENGTH_SHORT).show()
    }
}

fun showFileDownloadErrorToast(errorCode: Int) {
    if (errorCode != 0) {
        Toast.makeText(BaseApplicationLike.baseContext, BaseApplicationLike.baseContext.getString(R.string.doc_ops_download_fail, errorCode), Toast.LENGTH_SHORT).show()
    }
}

fun showNoAuthToast() {
    Toast.makeText(BaseApplicationLike.baseContext, BaseApplicationLike.baseContext.getString(R.string.doc_ops_no_auth), Toast.LENGTH_SHORT).show()
}

/**
 * If the original file does not exist yet, it is created under its own name. Otherwise names are
 * tried in turn: with a.txt taken, a(1).txt, then a(2).txt, and so on. mkdir creates only the last
 * directory level.
 */
private fun createOrRenameFile(beRenamedFile: File, newFileName: String, fileType: String): File {
    val dir = beRenamedFile.parentFile
    var newFile: File
    if (!dir.exists()) {
        dir.mkdir()
    }
    newFile = beRenamedFile

    var count = 1
    while (newFile.exists() && count < Int.MAX_VALUE) {
        newFile = File(dir, "$newFileName($count)$fileType")
        count++
    }

    newFile.createNewFile()

    return newFile
}

/**
 *获取过期时间
 */
@SuppressLint("StringFormatInvalid")
fun getDeadlineText(expiredTime: Long): String? {

    // A deadline equal to or before now yields the expired text.
    if (expiredTime - TimeUtil.getCurrentTimeInMillis() <= 0) {
        return BaseApplicationLike.baseContext.getString(R.string.doc_file_expires_tips)
    }

    val instance = Calendar.getInstance()
    instance.timeInMillis = TimeUtil.getCurrentTimeInMillis()
    val expiredCal = Calendar.getInstance()
    expiredCal.timeInMillis = expiredTime

    // This difference can be negative. A positive value means the expiry hour is later in the day,
    // so the last partial day counts as a whole day.
    val hourOFDay = expiredCal.get(Calendar.HOUR_OF_DAY) - instance.get(Calendar.HOUR_OF_DAY)
    // Example, with now at day 10, 14:00: an expiry at day 12, 16:00 gives 2 days; day 12, 10:00
    // gives 1; day 11, 10:00 gives 0 and falls through to the hours branch.
    val dayOfYear = daysBetween(instance, expiredCal) - if (hourOFDay > 0) 0 else 1
    return if (dayOfYear > 0) {
        val days = BaseApplicationLike.baseContext.getString(R.string.docs_expired_after_day)
        String.format(days, "" + dayOfYear.toString())
    } else if (isSameDay(instance, expiredCal)) {
        // The minute is zero-padded, so 5 becomes "05" and the clock text reads like 16:05.
        var minute = "" + expiredCal.get(Calendar.MINUTE).toString()
        if (minute.length == 1) {
            minute = "0$minute"
        }
        val expireToDaysStr = BaseApplicationLike.baseContext.getString(R.string.docs_expired_in_days)
        String.format(expireToDaysStr, "" + expiredCal.get(Calendar.HOUR_OF_DAY).toString() + ":" + minute)

    } else {
        // Reached when expiry is on a following day, less than a day away. Now 14:00 and expiry
        // next day 10:00 gives 10+24-14-1 = 19 hours.
        val hourOfDay = (expiredCal.get(Calendar.HOUR_OF_DAY) + 24) - instance.get(Calendar.HOUR_OF_DAY) - 1
        val expireToHoursStr = BaseApplicationLike.baseContext.getString(R.string.docs_expired_afer_hours)
        String.format(expireToHoursStr, "" + hourOfDay.toString())
    }
}

/**
 * Counts calendar-day boundaries, not 24-hour spans. Crossing years adds the full length of each
 * year passed: Dec 31 of a 365-day year to Jan 1 gives 1-365+365 = 1. The loop assumes `to` is not
 * in an earlier year than `from`.
 */
private fun daysBetween(from: Calendar, to: Calendar): Int {
    val cal = from.clone() as Calendar
    var days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR)
    while (cal.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
        days += cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        cal.add(Calendar.YEAR, 1)
    }
    return days
}

private fun isSameDay(instance: Calendar, expiredCal: Calendar): Boolean {
    return instance[Calendar.YEAR] == expiredCal[Calendar.YEAR] &&
            instance[Calendar.MONTH] == expiredCal[Calendar.MONTH] &&
            instance[Calendar.DAY_OF_YEAR] == expiredCal[Calendar.DAY_OF_YEAR]
}

/**
 * The suffix keeps its dot. "archive.tar.gz" gives ["archive.tar", ".gz"], "README" gives
 * ["README", ""], and ".bashrc" gives ["", ".bashrc"].
 */
private fun getFileInfo(file: File): Array<String> {
    val name = file.name
    val lastDotPos = name.lastIndexOf(".")

    val filePrefix: String
    var fileSuffix: String = ""
    if (lastDotPos == -1) {
        filePrefix = name
    } else {
        filePrefix = name.substring(0, lastDotPos)
        fileSuffix = name.substring(lastDotPos, name.length)
    }

    return arrayOf(filePrefix, fileSuffix)
}

fun getDocRemotePath(remotePath: String): String {

    if (TextUtils.isEmpty(remotePath)) {
        return remotePath
    }

    // "/0/a/b/file" splits to ["", "0", "a", "b", "file"]. The loop skips the leading empty part
    // and stops before the last two parts. "0" in position 1 becomes the my-docs label, so the
    // result is "<my docs> > a".
    val splitStr = remotePath.split("/")

    if (ListUtil.isEmpty(splitStr) || splitStr.size < 2) {
        return remotePath
    }

    val builder = StringBuilder()
    for (value in splitStr.withIndex()) {
        if (value.index == 0) {
            continue
        }
        if (value.index == splitStr.size - 2) {
            break
        }
        if ("0".equals(value.value, true) && value.index == 1) {
            builder.append(BaseApplicationLike.baseContext.getString(R.string.my_docs))
        } else {
            builder.append(value.value)
        }
        builder.append(" > ")
    }

    // Deletes the '>' of the final " > " separator; a path too short for any segment gives "".
    return if (builder.isEmpty()) "" else builder.deleteCharAt(builder.length - 2).toString()
}


/**
 * convert folder name of item path in real world from document center to fileName or dirName
 */
fun convertFullNamePath(fullNamePath: String): String {
    // Only one slash is stripped at each end, so "/a/b/" becomes "a-b".
    var pathTemp: String = fullNamePath

    if (TextUtils.isEmpty(pathTemp)) {
        return fullNamePath
    }

    //removing prefix '/'
    if (pathTemp.startsWith("/")) {
        pathTemp = pathTemp.substring(1, pathTemp.length)
    }

    //removing postfix '/'
    if (pathTemp.endsWith("/")) {
        pathTemp = pathTemp.substring(0, pathTemp.length - 1)
    }

    //replacing '/' with '-'
    return pathTemp.replace("/", "-")
}

fun checkInputName(context: Context?, dirName: String): Boolean {
    // Length is counted in UTF-16 units. Over 50 fails whether or not a toast can be shown, since
    // toasts need a non-null context.
    if (dirName.length > 50) {
        context?.getString(R.string.doc_dir_name_length_invalid)?.apply { toastMessage(this) }
        return false
    }
    // 特殊表情不支持
    val emojiPattern = Pattern.compile(
            "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
            Pattern.CASE_INSENSITIVE)
    val emojiMatcher = emojiPattern.matcher(dirName)
    if (emojiMatcher.find()) {
        context?.getString(R.string.doc_dir_name_error)?.apply { toastMessage(this) }
        return false
    }
    // Rejects backslash, slash, ?, *, double quote, |, :, <, > and a plain space.
    val pattern = Pattern.compile(
            "[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]",
            Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(dirName)
    if (matcher.find()) {
        context?.getString(R.string.doc_dir_name_error)?.apply { toastMessage(this) }
        return false
    }
    return true
}

fun getDocAbsPath(docShower: DocShower): String {
    // With volume id "abc" and separator "/", the result is "/cba//".
    val distPath = StringBuilder(File.separator)

    distPath.append(reverseString(docShower.volumeId()))
    distPath.append(File.separator)
    distPath.append(File.separator)

    return distPath.toString()
}

private fun reverseString(original: String?): String? {
    val builder = StringBuilder()
    // A null original is appended as the text "null", so it comes back reversed.
    builder.append(original)
    return builder.reverse().toString()
}

fun docDirShowMore(acl: Int): Boolean {
    // True if any of the three permission bits is set, or whenever CustomerHelper.isRfchina is
    // false.
    return canManagerUser(acl) || canInviteUser(acl) || canTrashItem(acl) || !CustomerHelper.isRfchina(BaseApplicationLike.baseContext)
}

//去掉namePath的第一个和最后一个'/'
fun rebuildNamePath(namePath: String): String {
    try {
        var tempPath: String = namePath
        if (tempPath.startsWith("/")) {
            tempPath = tempPath.substring(1, tempPath.length)
        }

        if (tempPath.endsWith("/")) {
            tempPath = tempPath.substring(0, tempPath.length - 1)
        }
        return tempPath
    } catch (e: Exception) {
        e.printStackTrace()
        return namePath
    }
}

/**
 * Returns the second-to-last segment: "/a/b/c.txt" gives "b". A path with one segment indexes -1,
 * which is caught and yields "".
 */
fun getDocDirNameInPath(namePath: String): String {
    try {
        val split = rebuildNamePath(namePath).split("/".toRegex()).toTypedArray()
        return split[split.size - 2]
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun isImage(displayName: String): Boolean {
    var extName = ""
    if (displayName.contains(".")) {
        // Uses the text after the last dot. A name without a dot passes an empty extension.
        val extSplit = displayName.split(".")
        extName = extSplit[extSplit.size - 1]
    }

    return FileData.getFileTypeByExtension(extName) == FileData.FileType.File_Image
}

// Extension forms some screens call
@JvmName("isSupportPreviewOnlineExt")
fun String.isSupportPreviewOnline() = isSupportPreviewOnline(this)
/**
 * Each extension would have the same JVM signature as the top-level function it wraps, so each
 * gets a distinct JVM name.
 */
@JvmName("canInviteUserExt")
fun Int.canInviteUser() = canInviteUser(this)
@JvmName("canManagerUserExt")
fun Int.canManagerUser() = canManagerUser(this)
@JvmName("canVolumeSettingsExt")
fun Int.canVolumeSettings() = canVolumeSettings(this)
@JvmName("canShareItemExt")
fun Int.canShareItem() = canShareItem(this)
