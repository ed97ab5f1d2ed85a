package com.selnotro.atwork.modules.workbench.component

import android.graphics.BitmapFactory
import android.widget.ImageView

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchImageType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.velbevan.threadGear.AsyncTaskThreadPool

import java.io.File

/**
 * Shows a card item's icon: the placeholder first; an inner icon by its drawable name; a media or a web picture
 * once it is downloaded (kept in the app's image folder).
 */
fun refreshIconView(imageView: ImageView, iconType: String?, iconValue: String?, placeholderResId: Int) {
    imageView.setImageResource(placeholderResId)
    if (iconValue.isNullOrEmpty()) {
        return
    }
    val context = imageView.context
    when (WorkbenchImageType.parse(iconType)) {
        WorkbenchImageType.INNER -> {
            val resId = context.resources.getIdentifier(iconValue, "drawable", context.packageName)
            if (0 != resId) imageView.setImageResource(resId)
        }
        else -> {
            val path = AtWorkDirUtils.getInstance().getImageDir(context) + "workbench_" + iconValue.hashCode()
            imageView.tag = path
            AsyncTaskThreadPool.getInstance().execute {
                if (!FileUtil.isExist(path)) {
                    val url = if (WorkbenchImageType.MEDIAID == WorkbenchImageType.parse(iconType))
                        String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), iconValue, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
                    else iconValue
                    File(path).parentFile?.mkdirs()
                    MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(iconValue, url, null, path, false)
                }
                val bitmap = BitmapFactory.decodeFile(path) ?: return@execute
                imageView.post { if (path == imageView.tag) imageView.setImageBitmap(bitmap) }
            }
        }
    }
}
