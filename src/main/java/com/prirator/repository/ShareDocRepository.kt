/*
 * Asks the server to share a document and, on success, opens the share result screen with the
 * share's name, password and link, then closes the calling activity. The network call and parsing
 * run on the IO dispatcher, and the screen switch runs on the main one.
 */
package com.prirator.repository

import android.content.ComponentName
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareResult
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareDocRepository : BaseRepository() {

    /**
     * 分享文件
     */
    suspend fun shareDoc(activity: FragmentActivity?, request: DocCommonReq) {
        // Only a DocError raised after the call is caught below; anything doFileByOps itself
        // throws comes before the try and goes to the caller.
        withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().doFileByOps(request)
            try {
                parseHttpResult(result, DocShareResult::class.java)
                val shareResult = result.resultResponse as DocShareResult

                withContext(Dispatchers.Main){
                    val intent = Intent()
                    // The target screen is named by a class string in the app's own package, so it
                    // is resolved at run time rather than compiled against.
                    val componetName = ComponentName(AppUtil.getPackageName(activity), "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity")
                    intent.component = componetName
                    intent.putExtra("INTENT_DOC_SHARE_NAME", shareResult.result.name)
                    intent.putExtra("INTENT_DOC_SHARE_PASSWORD", shareResult.result.password)
                    intent.putExtra("INTENT_DOC_SHARE_LINK", shareResult.result.shareUrl)
                    activity?.startActivity(intent)
                    activity?.finish()
                }
            } catch (e: DocError) {
                // share link count over limit
                if (e.errorCode == 209218) {
                    withContext(Dispatchers.Main){
                        Toast.makeText(activity, activity?.getString(R.string.doc_share_over_limit), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    e.showCommonErrorToast()
                }
            }
        }
    }
}
