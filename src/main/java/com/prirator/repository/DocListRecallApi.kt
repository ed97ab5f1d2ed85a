/*
 * Fetches one page of a document list from the server, replaces the locally cached list for the
 * same request with it, and hands both the server result and the re-read local list to
 * recallApiResult on the main thread. The folder and volume ids from the request are stamped onto
 * the result and its role before storing. A DocError switches to the main thread: one error code
 * closes the calling activity and opens a migration screen by class name, and every other code
 * shows a toast.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DocListRecallApi(
    private val docListRepository: DocListRepository,
    private val docReq: DocCommonReq
) {
    /**
     * The network and database calls run on the caller's dispatcher; only the final callback and
     * the error handling switch to Main.
     */
    suspend fun execute() {
        try {
            val httpResult = DocsApiService.getInstance().getDocListRemote(docReq)
            // Only DocError is caught below, so any other exception thrown here or by the database
            // calls reaches the caller.
            docListRepository.parseHttpResult(httpResult, DocsResult::class.java)
            val resultResp = httpResult.resultResponse as DocsResult
            val result = resultResp.result

            // The result is given the request's folder and volume ids before it is stored.
            result.parentId = docReq.parentId
            result.volumeId = docReq.volumeId


            val docRole = result.role
            // At a volume root the parentId is empty, so the role is keyed by the volume instead;
            // with parentId "" and volumeId "v1", the role's parentId becomes "v1".
            docRole.parentId =
                if (TextUtils.isEmpty(docReq.parentId)) docReq.volumeId else docReq.parentId

            // Deleting before inserting keeps entries that the server no longer returns out of the
            // cache for this request.
            DocDaoManager.getInstance().docDao().deleteDocListByRequest(docReq)
            DocDaoManager.getInstance().docRoleDao().insertOrUpdateDocRole(docRole)
            DocDaoManager.getInstance().docConfigDao().insertOrUpdateDocRole(result)
            DocDaoManager.getInstance().docDao().batchInsertDocs(result.records)

            // The list is read back from the database instead of using result.records, so the
            // callback gets exactly what the cache now holds.
            val allFromLocal = DocDaoManager.getInstance().docDao().queryDocList(docReq)

            withContext(Dispatchers.Main) {
                recallApiResult(docListRepository, result, allFromLocal)
            }

        } catch (e: DocError) {
            withContext(Dispatchers.Main) {
                when (e.errorCode) {
                    // Docs were migrated: close this screen and open the migration page
                    209213 -> {
                        // When activity is not an Activity, this error code does nothing at all.
                        if (docReq.activity is Activity) {
                            val i = Intent()
                            val activity = docReq.activity as Activity
                            // The current screen is finished first, and the migration screen is
                            // then started from the same activity.
                            activity.finish()
                            val comp = ComponentName(
                                AppUtil.getPackageName(docReq.activity as Context),
                                "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                            )
                            i.component = comp
                            activity.startActivity(i)
                        }
                    }
                    else -> {
                        e.showCommonErrorToast()
                    }
                }
            }
        }
    }

}
