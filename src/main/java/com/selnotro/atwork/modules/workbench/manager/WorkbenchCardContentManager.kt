package com.selnotro.atwork.modules.workbench.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.velbevan.threadGear.AsyncTaskThreadPool

import java.io.File

/** Fetches the content of the workbench's cards from their widgets, and their pictures. */
object WorkbenchCardContentManager {

    /**
     * Asks the card's widget for its rows; the answer (the card's id and the content, null on failure) comes on the
     * main thread. True when the card has nothing to show meanwhile, so a loading state is due.
     */
    fun requestListContent(card: WorkbenchCard, onResult: (Long, IWorkbenchCardContent?) -> Unit): Boolean {
        val context = BaseApplicationLike.baseContext
        val cardId = card.id
        val url = String.format(UrlConstantManager.getInstance().getWorkbenchListContentUrl(), card.orgCode, card.widgetsId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        AsyncTaskThreadPool.getInstance().execute {
            val result = HttpURLConnectionComponent.getInstance().getHttp(url)
            val content: IWorkbenchCardContent? = if (result.isNetSuccess && 0 == NetWorkHttpResultHelper.getResultStatus(result.result)) {
                val items: List<WorkbenchListItem>? = Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), object : TypeToken<List<WorkbenchListItem>>() {}.type)
                WorkbenchListContent(card.widgetsId, items ?: emptyList())
            } else null
            AtworkApplicationLike.runOnMainThread { onResult(cardId, content) }
        }
        return card.isContentDataEmpty
    }

    /** Downloads the pictures of the banner records not on the device yet, without telling anyone. */
    fun checkBannerMediaDownloadSilently(records: List<AdvertisementConfig>) {
        val context = BaseApplicationLike.baseContext
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        AsyncTaskThreadPool.getInstance().execute {
            for (record in records) {
                val path = record.getLocalBannerPath(context, orgCode)
                if (FileUtil.isExist(path)) continue
                File(path).parentFile?.mkdirs()
                val url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), record.mMediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
                MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(record.mMediaId, url, null, path, false)
            }
        }
    }
}
