/*
 * Opens a saved favorite in the right viewer, builds its long-press menu, confirms deletion, and
 * turns favorites back into chat messages for forwarding. Each favorite keeps its payload as a
 * JSON string in data, and may keep local-file state in extension; Gson parses these into maps
 * that are read key by key. A long-press menu choice reaches popupItemSelected, which either
 * forwards through multiForwardFavorite or posts a message code to the caller's Handler.
 * Forwarding filters favorites by body type and by the domain's file-transfer setting, builds
 * messages through makeChatPostMessage and makeBasicBody, and hands the list to
 * TransferMessageActivity. When a file is downloaded from the file dialog, its path is saved into
 * extension and a local broadcast asks favorite lists to refresh.
 */
package com.velbevan.workplus.module.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.fragment.CommonFileStatusFragment
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.component.PopupListDialogSupportPack
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteFile

import org.json.JSONObject

/**
 * Chooses a screen by comparing favorite.type with the string forms of FavoriteType values, in
 * this order: chat record, file, link, and then every other type. With a null activity no screen
 * starts, because each start call uses a safe call. The non-image file branch requires a non-null
 * fragmentManager to show its dialog.
 */
fun showFavoriteByType(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite) {
    if (favorite.type == FavoriteType.CHAT_RECODE.StringValueOf()) {
        // Rebuilds the merged chat record as a MultipartChatMessage addressed to the favorite's
        // source, so MultiPartDetailActivity can open it like a message received in chat.
        val multipartChatMessage = MultipartChatMessage.Builder()
            .setTo(favorite.sourceId)
            .setToDomainId(AtworkConfig.DOMAIN_ID)
            .setToType(ParticipantType.toParticipantType(favorite.sourceType))
            .build()

        val gson = Gson()
        // When the target is a raw HashMap, Gson returns JSON numbers as Double and arrays as
        // lists. This is why values are read through toString() and participators is cast to a
        // list.
        val favJson = gson.fromJson(favorite.data, HashMap::class.java) as Map<String, Any?>
        multipartChatMessage.mFileId = favJson["file_id"].toString()
        multipartChatMessage.mMyName = favJson["my_name"].toString()
        multipartChatMessage.mTitle = favJson["title"].toString()
        if (favJson["participators"] != null) multipartChatMessage.mParticipators = favJson["participators"] as ArrayList<String>?
        multipartChatMessage.mDisplayName = favJson["display_name"].toString()
        multipartChatMessage.mContent = favJson["content"].toString()
        multipartChatMessage.mMyAvatar = favJson["my_avatar"].toString()

        // The flag may arrive as a JSON boolean or as a number that Gson renders as 1.0.
        // parseBoolean accepts "true", "1" and "1.0".
        multipartChatMessage.mWatermarkEnable = parseBoolean(favJson["watermark_enable"].toString())

        multipartChatMessage.multipartType = MultipartType.FAVORITE
        activity?.startActivity(MultiPartDetailActivity.getIntent(activity, multipartChatMessage))
    } else if (favorite.type == FavoriteType.FILE.StringValueOf()) {
        // 本地文件的路径
        val extJson = Gson().fromJson(favorite.extension, HashMap::class.java) as Map<String, Any?>?
        val localFilePath = if (extJson != null) extJson["local_file_path"] else null
        // The extension JSON is written by the download listener below. When it is present, it
        // holds the saved path and the status of the downloaded file.
        val localFileStatus = extJson?.get("local_file_status")

        val favJson = Gson().fromJson(favorite.data, HashMap::class.java) as Map<String, Any?>
        // The file name from data drives both the file-type detection and the default path lookup
        // below.
        val fileDataName = favJson["name"].toString()

        // 获取文件类型
        val fileType = FileData.getFileType(fileDataName)

        // The default path comes from checking the name against the app's files directory. A
        // local_file_path stored in extension overrides it, so a file already downloaded here is
        // found at its recorded location.
        var filePath = FileUtil.getFileInfoByChecking(fileDataName, AtWorkDirUtils.getInstance().getFiles(activity)).filePath
        if (localFilePath != null) {
            filePath = localFilePath.toString()
        }

        // 文件当前状态
        val fileStatus = if (localFileStatus == null) FileStatus.NOT_DOWNLOAD else FileStatus.fromString(localFileStatus.toString())

        // media_id
        val mediaId = favJson["media_id"].toString()

        // 文件大小
        val fileDataSize = favJson["size"].toString().toDouble().toLong()

        // 构造文件
        val favoriteFile = FavoriteFile(favorite, mediaId, fileDataName, fileDataSize, fileStatus, filePath, 0)

        // 是图片或者是GIF我们打开另外的界面来显示
        val isImageType = (fileType == FileData.FileType.File_Image) || (fileType == FileData.FileType.File_Gif)
        // Images and GIFs skip the file dialog. The method places one ImageChatMessage in the list
        // that ImageSwitchInChatActivity reads, starts that activity, and returns.
        if (isImageType) {
            // The list is static and shared. Clearing it first means the viewer receives only this
            // one image, together with image_count set to 0.
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            val isGif = (fileType == FileData.FileType.File_Gif)
            val msg = ImageChatMessage()
            msg.mBodyType = BodyType.Image
            // Uses the favorite's message id as the delivery id and falls back to the source id
            // when the message id is null.
            msg.deliveryId = if (favorite.messageId != null) favorite.messageId else favorite.sourceId
            msg.mediaId = mediaId
            msg.isGif = isGif
            val imageInfo = ImageChatMessage.ImageInfo()
            imageInfo.size = fileDataSize
            msg.info = imageInfo
            ImageSwitchInChatActivity.sImageChatMessageList.add(msg)

            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity::class.java)
            // The viewer receives a user session whose identifier is the favorite's source id,
            // whatever the original chat type was.
            val session = Session()
            session.identifier = favorite.sourceId
            session.type = SessionType.User
            intent.putExtra("session", session)
            activity?.startActivity(intent)
            return
        }
    
        // 展示文件的打开方式对话框
        val commonFileStatusFragment = CommonFileStatusFragment()
        // The dialog receives the favorite id and the FavoriteFile built above, which carries the
        // path and status resolved from extension.
        commonFileStatusFragment.initBundle(favorite.favoriteId, favoriteFile)
        commonFileStatusFragment.setUpdateFileDataListener(object : UpdateFileDataListener {
            override fun update(fileStatusInfo: FileStatusInfo) {
                // Only a DOWNLOADED status is stored. Every other status update passes through
                // without changing the favorite.
                if (fileStatusInfo.fileStatus == FileStatus.DOWNLOADED) {
                    // A fresh JSON object replaces the whole extension. It writes the same two
                    // keys that the FILE branch reads back, so reopening this favorite uses the
                    // downloaded path and status.
                    val jsonObject = JSONObject()
                    jsonObject.put("local_file_path", fileStatusInfo.path)
                    jsonObject.put("local_file_status", fileStatusInfo.fileStatus.toString())

                    // 将本地文件顺道存起来
                    favorite.extension = jsonObject.toString()
                    val favoriteCallbackModel = FavoriteCallbackModel()
                    favoriteCallbackModel.mFavoriteList.add(favorite)
                    // updateFavoritesDB takes a callback model, so the single favorite is wrapped
                    // in one before the call.
                    FavoriteManager.getInstance().updateFavoritesDB(favoriteCallbackModel, null)
                    // The broadcast follows the database update, so list screens reload the
                    // favorite with its new extension. The activity must still be non-null when
                    // the download finishes.
                    sendRefreshFavoriteListBroadcast(activity?.applicationContext!!)
                }
            }
        })
        commonFileStatusFragment.setOnFileViewLifecycle(object : CommonFileStatusFragment.OnFileViewLifycycle {
            override fun onViewFinish() {
            }
        })
        // Shown under the tag FILE_DIALOG. A null fragmentManager fails here, after the listeners
        // are set.
        commonFileStatusFragment.show(fragmentManager!!, "FILE_DIALOG")
    } else if (favorite.type == FavoriteType.LINK.StringValueOf()) {
        // A link favorite stores a share_message object in data. Its title and url default to
        // empty strings, and the page opens in WebViewActivity with sharing enabled.
        val favSourceDataJson = JSONObject(favorite.data)
        val linkShareMessageJson = favSourceDataJson.optJSONObject("share_message")
        val title = linkShareMessageJson.optString("title", "")
        val url = linkShareMessageJson.optString("url", "")
        val controlActionGotoWebView: WebViewControlAction = WebViewControlAction.newAction()
                .setUrl(url)
                .setTitle(title)
                .setNeedShare(true)
        activity?.startActivity(WebViewActivity.getIntent(activity, controlActionGotoWebView))
    } else {
        // Text and all remaining types open in the generic detail screen, which receives the whole
        // favorite.
        activity?.startActivity(FavoriteDetailActivity.getIntent(activity, favorite))
    }
}

/**
 * Converts favorites into chat messages for the transfer screen. Voice favorites are always
 * skipped. Files, images, videos, and chat records that contain medias are skipped only when the
 * domain disables file transfer. The two flags gathered in the loop choose the notice shown for
 * multi-forward. popupItemSelected calls this with isSingleForward true, which suppresses the
 * notice.
 */
fun multiForwardFavorite(context: Activity, favorites: List<Favorite>, isSingleForward: Boolean, handler: Handler) {
    val list: MutableList<ChatPostMessage> = ArrayList()

    var isContainVoiceFavorite: Boolean = false
    var isMessageContainFile: Boolean = false

    // Fetched synchronously, once, before the loop. Every built message uses the logged-in user as
    // its sender.
    val user: User? = UserManager.getInstance().getUserFromMultiResult(AtworkApplicationLike.getLoginUserResultSync())
    // Read once, so every favorite in this call is filtered by the same setting.
    val canTransfer = DomainSettingsManager.getInstance().handleChatFileTransferEnabled()

    for (favorite in favorites) {
        val chatType = ChatPostMessage.ChatType.fromStringValue(favorite.type)

        val fromSource = favorite.source

        val bodyType = BodyType.toBodyType(favorite.type)
        // The raw Gson map is passed straight to makeChatPostMessage, which performs the per-type
        // key lookups.
        val body: MutableMap<String, Any> = Gson().fromJson(favorite.data, HashMap::class.java) as MutableMap<String, Any>

        // 多笔形式的转发，对于voice来说，无论合并或分条都不转发
        if (BodyType.Voice == bodyType) {
            // The voice flag feeds the notice text below. The favorite itself is never converted.
            isContainVoiceFavorite = true
            continue
        } else if (BodyType.Multipart == bodyType) {
            // A chat record that holds medias counts as containing a file. When transfer is
            // allowed it falls through and is still built. Because Multipart is not one of the
            // types in the next check, it is not tested again.
            val medias: ArrayList<*>? = body["medias"] as ArrayList<*>?
            if (!medias.isNullOrEmpty()) {
                isMessageContainFile = true
                if (!canTransfer) {
                    continue
                }
            }
        }

        // Example: with transfer disabled, favorites text, image and voice give one text message
        // in the list. Both flags are set, so the notice uses the closed-transfer tip.
        if (BodyType.Video == bodyType || BodyType.Image == bodyType || BodyType.File == bodyType) {
            isMessageContainFile = true
            // 域的设置关闭了转发文件的功能，则文件不进行转发
            if (!canTransfer) {
                continue
            }
        }

        val chatPostMessage: ChatPostMessage = makeChatPostMessage(body, bodyType, user)

        // The body type is set again from the favorite's type. For types makeChatPostMessage does
        // not handle, it returns a plain TextChatMessage, and this line still stamps the
        // favorite's own body type on it.
        chatPostMessage.mBodyType = BodyType.toBodyType(favorite.type)
        list.add(chatPostMessage)
    }

    var popupContent = ""
    // With transfer enabled, only voice favorites produce a tip. With transfer disabled, the next
    // check replaces it with the closed-transfer tip whenever voice or file content was present.
    if (isContainVoiceFavorite) popupContent = context.getString(R.string.delete_file_auth_open_tip)

    // 文件相关的认为删除为转发失败/语音为直接丢失
    if (!canTransfer) {
        if (isContainVoiceFavorite || isMessageContainFile) popupContent = context.getString(R.string.delete_file_auth_close_tip)
    }

    // 多条转发时提示
    if (!popupContent.isEmpty() && !isSingleForward) {
        val dialog = AtworkAlertDialog(context)
        dialog.setContent(popupContent)
        dialog.setBrightBtnText(R.string.ok)
        dialog.setClickBrightColorListener { alertInterface ->
            forwardFavoritesAsMessage(context, list)
            handler.obtainMessage(6).sendToTarget()
            dialog.dismiss()
        }
        dialog.show()
    } else {
        handler.obtainMessage(6).sendToTarget()
        forwardFavoritesAsMessage(context, list)
    }

}

fun forwardFavoritesAsMessage(context: Activity, list: List<ChatPostMessage>) {
    // An empty list opens nothing; for example, when every selected favorite was voice. The caller
    // has already posted or will still post Handler message 6 either way.
    if (ListUtil.isEmpty(list)) return
    val controlAction = TransferMessageControlAction()
    controlAction.sendMessageList = list
    controlAction.sendMode = TransferMessageMode.SEND
    // The intent is built from the application's base context, but it is started from the given
    // activity.
    val intent: Intent = TransferMessageActivity.getIntent(BaseApplicationLike.baseContext, controlAction)
    context.startActivity(intent)
}

/**
 * The broadcast goes through LocalBroadcastManager, so only receivers registered in this app
 * process for ACTION_REFRESH_FAVORITE_LIST receive it.
 */
fun sendRefreshFavoriteListBroadcast(context: Context) {
    val intent = Intent("ACTION_REFRESH_FAVORITE_LIST")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * Builds the menu as the forward item, when allowed, followed by the fixed items from
 * favorite_item_long_click. Chat records hide forward only when they contain medias and transfer
 * is disabled. Files, images and videos hide it whenever transfer is disabled. Voice never offers
 * it. Every other type always offers it. activity must be non-null.
 */
fun popupSelection(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite, handler: Handler) {
    val popupDialog = PopupListDialogSupportPack()
    val bundle = Bundle()
    val itemList = ArrayList<String?>()
    var arrays = activity!!.resources.getStringArray(R.array.favorite_item_long_click)

    val canTransfer = DomainSettingsManager.getInstance().handleChatFileTransferEnabled()
    if (favorite.type == FavoriteType.CHAT_RECODE.StringValueOf()) {
        val body: MutableMap<String, Any> = Gson().fromJson(favorite.data, HashMap::class.java) as MutableMap<String, Any>

        var isMessageContainFile = false

        // The medias check mirrors the one in multiForwardFavorite, so the menu offers forward
        // only when that function would actually forward the record.
        val medias: ArrayList<*>? = body["medias"] as ArrayList<*>?
        if (!medias.isNullOrEmpty()) {
            isMessageContainFile = true
        }

        // 合并消息中可能包含文件消息，若域的配置关闭了文件的转发功能，则不提供转发选项
        if (canTransfer || !isMessageContainFile) {
            itemList.add(activity?.getString(R.string.forwarding_item))
        }

        itemList.addAll(arrays)
    } else if (favorite.type == FavoriteType.FILE.StringValueOf() ||
        favorite.type == FavoriteType.IMAGE.StringValueOf() ||
        favorite.type == FavoriteType.VIDEO.StringValueOf()
    ) {
        // 域的配置关闭了文件的转发功能，则不提供转发选项
        if (canTransfer) {
            itemList.add(activity?.getString(R.string.forwarding_item))
        }
        itemList.addAll(arrays)
    } else if (favorite.type == FavoriteType.VOICE.StringValueOf()) {
        itemList.addAll(arrays)
    } else {
        itemList.add(activity?.getString(R.string.forwarding_item))
        itemList.addAll(arrays)
    }

    // The items reach the dialog as fragment arguments under DATA_ITEMS_LIST.
    bundle.putStringArrayList("DATA_ITEMS_LIST", itemList)
    popupDialog.arguments = bundle

    popupDialog.setOnListItemClickListener(object : PopupListDialogSupportPack.OnListItemClickListener {
        override fun onItemClick(item: String) {
            // The chosen label is matched against string resources in popupItemSelected, so both
            // places must use the same resources for each item.
            popupItemSelected(activity, item, favorite, handler)
            popupDialog.dismiss()
        }
    })

    // Without a fragment manager the menu is simply not shown.
    fragmentManager?.let { popupDialog.show(it, "TEXT_POP_DIALOG") }
}

/**
 * Confirming passes the ids and the handler to FavoriteManager.deleteFavorites. Cancelling posts
 * Handler message 6. Either button also dismisses the dialog.
 */
fun showDeleteFavTips(context: Activity?, ids: List<String>, handler: Handler) {
    val dialog = AtworkAlertDialog(context)
    dialog.setTitleText(R.string.delete_fav)
    dialog.setContent(R.string.delete_fav_tip)
    dialog.setBrightBtnText(R.string.delete)
    dialog.setDeadBtnText(de.blinkt.openvpn.R.string.cancel)
    dialog.setClickBrightColorListener { alertInterface ->
        FavoriteManager.getInstance().deleteFavorites(context, ids, handler)
        dialog.dismiss()
    }
    dialog.setClickDeadColorListener { alertInterface ->
        handler.obtainMessage(6).sendToTarget()
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Dispatches on the label text. Forward wraps the favorite in a one-item list with isSingleForward
 * true. Tag opens FavoriteTagsActivity for result with request code 1000. Delete posts message 5
 * carrying the favorite. Multi-select posts message 4. A null activity or an unmatched label does
 * nothing.
 */
private fun popupItemSelected(activity: Activity?, itemValue: String, favorite: Favorite, handler: Handler) {
    if (activity != null && itemValue == activity.getString(R.string.forwarding_item)) {
        val list: MutableList<Favorite> = ArrayList()
        list.add(favorite)
        multiForwardFavorite(activity!!, list, true, handler)
    } else if (activity != null && itemValue == activity.getString(R.string.tag)) {
        activity.startActivityForResult(FavoriteTagsActivity.getIntent(activity, favorite), 1000)
    } else if (activity != null && itemValue == activity.getString(R.string.delete_item)) {
        handler.obtainMessage(5, favorite).sendToTarget()
    } else if (activity != null && itemValue == activity.getString(R.string.multi_select)) {
        handler.obtainMessage(4).sendToTarget()
    }
}

/**
 * Reads the Gson map key by key and substitutes an empty string, 0, false or null for missing
 * keys. Every handled branch ends with makeBasicBody. Any other body type returns an empty
 * TextChatMessage without sender fields.
 */
private fun makeChatPostMessage(body: Map<String, Any>, bodyType: BodyType, user: User?): ChatPostMessage {
    when (bodyType) {
        BodyType.Text -> {
            val msg = TextChatMessage()
            msg.text = if (body["content"] != null) body["content"] as String? else ""
            msg.atAll = if (body["at_all"] != null) body["at_all"] as Boolean else false

            makeBasicBody(user, msg)
            return msg
        }

        BodyType.File -> {
            val fileMessage = FileTransferChatMessage()
            fileMessage.name = if (body["name"] != null) body["name"] as String? else ""
            // Gson returns numbers as Double, so the value goes through its string form before
            // truncation. For example, 2048.0 becomes "2048.0", then 2048.0, then 2048L.
            fileMessage.size = if (body["size"] != null) body["size"].toString().toDouble().toLong() else 0

            // The expiry is -1 when the domain's file-expiry feature is off. When it is on, the
            // value comes from TimeUtil for the configured number of days after now.
            var expiredTime = -1L
            if (DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) {
                expiredTime = TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().chatFileExpiredDay)
            }
            fileMessage.expiredTime = expiredTime

            // The thumbnail is stored as Base64 text and decoded back to bytes for the message.
            fileMessage.thumbnail = if (body["thumbnail"] != null) Base64Util.decode(body["thumbnail"] as String?) else null
            fileMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String? else ""
            fileMessage.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String? else ""
            fileMessage.dropboxFileId = if (body["dropbox_file_id"] != null) body["dropbox_file_id"] as String? else ""
            makeBasicBody(user, fileMessage)
            return fileMessage
        }

        BodyType.Image -> {
            val imageMessage = ImageChatMessage()
            imageMessage.mediaId = if (body["media_id"] != null) body["media_id"].toString() else ""
            imageMessage.fullMediaId = if (body["original_media_id"] != null) body["original_media_id"].toString() else ""

            // For images, the Base64 thumbnail is stored under the content key, not under
            // thumbnail.
            imageMessage.setThumbnails(if (body["content"] != null) Base64Util.decode(body["content"].toString()) else null)
            imageMessage.thumbnailMediaId = if (body["thumb_media_id"] != null) body["thumb_media_id"].toString() else ""
            imageMessage.isGif = if (body["is_gif"] != null) parseBoolean(body["is_gif"].toString()) else false

            val imageInfo = ImageChatMessage.ImageInfo()
            imageInfo.size = if (body["size"] != null) body["size"].toString().toDouble().toLong() else 0
            // Dimensions are truncated after the Double parse; for example, 1080.0 becomes 1080.
            imageInfo.width = if (body["width"] != null) body["width"].toString().toDouble().toInt() else 0
            imageInfo.height = if (body["height"] != null) body["height"].toString().toDouble().toInt() else 0

            imageMessage.info = imageInfo
            makeBasicBody(user, imageMessage)
            return imageMessage
        }

        BodyType.Voice -> {
            val voiceMessage = VoiceChatMessage()
            voiceMessage.duration = if (body["duration"] != null) body["duration"] as Int else 0
            voiceMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String else ""
            makeBasicBody(user, voiceMessage)
            return voiceMessage
        }

        BodyType.Video -> {
            val videoMessage = MicroVideoChatMessage()
            videoMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String else ""
            videoMessage.thumbnails = if (body["content"] != null) Base64Util.decode(body["content"] as String?) else null
            videoMessage.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String else ""
            makeBasicBody(user, videoMessage)
            return videoMessage
        }

        BodyType.Share -> {
            val shareMessage = ShareChatMessage()
            val articleItem = ArticleItem()
            // The nested share_message object comes from Gson as a LinkedTreeMap. If it is
            // missing, the ArticleItem keeps its defaults, and the share type is always Link.
            val linkedTreeMap = body["share_message"] as LinkedTreeMap<String, Any>?
            if (linkedTreeMap != null) {
                articleItem.mCoverUrl = if (linkedTreeMap["avatar"] != null) linkedTreeMap["avatar"] as String else ""
                articleItem.title = if (linkedTreeMap["title"] != null) linkedTreeMap["title"] as String else ""
                articleItem.summary = if (linkedTreeMap["summary"] != null) linkedTreeMap["summary"] as String else ""
                articleItem.url = if (linkedTreeMap["url"] != null) linkedTreeMap["url"] as String else ""
            }
            shareMessage.mArticleItem = articleItem
            shareMessage.mShareType = ShareChatMessage.ShareType.Link.toString()
            makeBasicBody(user, shareMessage)
            return shareMessage
        }

        BodyType.Multipart -> {
            val multipartChatMessage = MultipartChatMessage()
            multipartChatMessage.mFileId = if (body["file_id"] != null) body["file_id"] as String else ""
            multipartChatMessage.mContent = if (body["content"] != null) body["content"] as String else ""
            multipartChatMessage.mTitle = if (body["title"] != null) body["title"] as String else ""
            // Participators default to an empty list, so the message never carries a null list
            // from this path.
            multipartChatMessage.mParticipators = if (body["participators"] != null) body["participators"] as ArrayList<String?>? else ArrayList()

            multipartChatMessage.mWatermarkEnable = if (body["watermark_enable"] != null) parseBoolean(body["watermark_enable"].toString()) else false

            makeBasicBody(user, multipartChatMessage)
            return multipartChatMessage
        }

        else -> return TextChatMessage()
    }
}

/**
 * Fills the sender fields from the logged-in user. A null user leaves the id, domain, name and
 * avatar null, while the sender type is still set to User. The name and avatar go into chatBody
 * under my_name and my_avatar.
 */
private fun makeBasicBody(user: User?, chatPostMessage: ChatPostMessage) {
    chatPostMessage.from = user?.id
    chatPostMessage.mFromDomain = user?.domainId
    chatPostMessage.mFromType = ParticipantType.User
    chatPostMessage.chatBody.put("my_name", user?.getShowName())
    chatPostMessage.chatBody.put("my_avatar", user?.avatar)
}

/**
 * The match is exact and case-sensitive. "1.0" covers Gson's Double form of 1, and any other text,
 * including "null", gives false.
 */
private fun parseBoolean(result: String): Boolean {
    return "1" == result || "1.0" == result || "true" == result
}
