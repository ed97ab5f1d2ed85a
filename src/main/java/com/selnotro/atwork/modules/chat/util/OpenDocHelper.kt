/*
 * Opens a document shared in a chat message. Each public entry point fetches the user's access
 * level for the item off the main thread, then opens a directory browser, an online editor in a
 * web view, an in-app preview or a detail page, or shows a no-permission toast. All requests are
 * filled from the message through makeDocRequest. Every coroutine is launched in GlobalScope on
 * the main dispatcher, so none is tied to the activity's lifecycle. preview and startEdit launch
 * coroutines of their own, so they return before their work is done.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.text.TextUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity
import com.selnotro.atwork.utils.AtworkToast
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocEditResp
import com.prirator.model.Doc
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.toastMessage
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenDocHelper {

    /**
     * Fetches the access level on the IO dispatcher, then opens the directory screen. The third
     * argument is true when the message has no parentId, whether null or empty.
     */
    fun openDir(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                val req = makeDocRequest(activity, docChatMessage).build()
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(req)
            }

            // An access level of 0 stops here before any screen is opened.
            if (acl.acl == 0) {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }
            DocDirActivity.startActivity(
                activity, makeDocIntentParams(docChatMessage), TextUtils.isEmpty(docChatMessage.parentId), false
            )
        }
    }

    /**
     * Editing takes priority over viewing. An item that is editable and whose name passes
     * isSupportPreviewOnline opens in the online editor. Otherwise a viewable item is previewed,
     * and anything else gets the no-permission toast.
     */
    fun checkDocInfo(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                val req = makeDocRequest(activity, docChatMessage).build()
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(req)
            }
            if (acl.acl == 0) {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }
            // 是否有编辑权限
            if (canEditItem(acl.acl) && isSupportPreviewOnline(docChatMessage.name)) {
                try {
                    startEdit(activity, docChatMessage)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return@launch
            }

            if (canViewItem(acl.acl)) {
                preview(activity, docChatMessage)
                return@launch
            }

            AtworkToast.showResToast(R.string.doc_ops_no_auth)
        }
    }

    /**
     * Follows the same checks as checkDocInfo but has no preview fallback, so an item that can
     * only be viewed gets the no-permission toast.
     */
    fun editOnline(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                val req = makeDocRequest(activity, docChatMessage).build()
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(req)
            }
            if (acl.acl == 0) {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }

            // 是否有编辑权限
            if (canEditItem(acl.acl) && isSupportPreviewOnline(docChatMessage.name)) {
                try {
                    startEdit(activity, docChatMessage)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return@launch
            }

            AtworkToast.showResToast(R.string.doc_ops_no_auth)
        }
    }

    /**
     * Builds the Doc and fetches volume info before the directory check. A directory is handed to
     * openDir, which fetches the access level again.
     */
    private fun preview(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {

            val doc = makeDoc(docChatMessage)
            val volumeType = withContext(Dispatchers.IO) {
                val docCommonReq: DocCommonReq = makeDocRequest(activity, docChatMessage).build()
                RepositoryManager.getInstance().commonRepository.getCurrentVolumeInfo(docCommonReq)
            }

            if (docChatMessage.isDir) {
                openDir(activity, docChatMessage)
                return@launch
            }

            // 文件类型检查
            if (!docChatMessage.itemType.equals("image", true) && !isSupportPreviewOnline(docChatMessage.name)) {
                DocDetailActivity.startActivity(activity, doc, volumeType)
                return@launch
            }
            DocPreviewActivity.startActivity(activity, doc, volumeType)
        }
    }

    /**
     * 在线编辑
     *
     */
    private fun startEdit(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            // One builder is reused across the whole method. It is built once for the edit-id
            // request, then gets its downloadUrl and is built again to form the edit URL. The
            // download URL must be set before getDocOnlineEditUrl builds it.
            val onlyOfficeEditId = makeDocRequest(activity, docChatMessage)
                .ops("edit")
                .fileName(URLEncoder.encode(docChatMessage.name, "UTF-8"))
                .fileType(FileData.getFileExtension(docChatMessage.name))

            // If the IO call throws ExecutionException or InterruptedException, a freshly
            // constructed Result is used in its place, so the flow moves on to the id check below.
            val editResult = try {
                withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getOnlyOfficeEditId(onlyOfficeEditId.build())
                }
            } catch (e: ExecutionException) {
                e.printStackTrace()
                DocEditResp.Result()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                DocEditResp.Result()
            }
            // Both the file id and the edit session id are needed to form the download and edit
            // URLs. If either is empty, the method only shows the document-missing toast.
            if (TextUtils.isEmpty(editResult.fileId) || TextUtils.isEmpty(editResult.id)) {
                toastMessage(activity.getString(R.string.doc_not_exist))
                return@launch
            }
            onlyOfficeEditId.downloadUrl(
                DocsCenterUrlConstantManager.getInstance()
                    .getOnlyOfficeDownloadUrl(
                        onlyOfficeEditId.build(), editResult.id, editResult.fileId
                    )
            )
            val docEditUrl = DocsCenterUrlConstantManager.getInstance()
                .getDocOnlineEditUrl(onlyOfficeEditId.build(), editResult.fileId)
            val action = WebViewControlAction.newAction()
                .setUrl(docEditUrl)
                .setNeedShare(false)
                .setTitle(activity.getString(R.string.docs_center))

            val intent = WebViewActivity.getIntent(activity, action)
            activity.startActivity(intent)
        }
    }

    /**
     * A directory is described by itself: parentId is its own id and it shows its own name. A file
     * is described by its containing directory: parentId is the message's parentId and the name is
     * the directory name taken from namePath.
     */
    private fun makeDocIntentParams(docChatMessage: DocChatMessage): DocIntentParams {
        val displayName = if (docChatMessage.isDir) docChatMessage.name else getDocDirNameInPath(docChatMessage.namePath)
        return DocIntentParams().apply {
            volumeId = docChatMessage.volumeId
            volumeType = docChatMessage.volumeType
            ownerCode = docChatMessage.ownerCode
            parentId = if (docChatMessage.isDir) docChatMessage.id else docChatMessage.parentId
            itemId = docChatMessage.id
            this.displayName = displayName
        }
    }

    /**
     * itemId is the message id only for directories. For a file it is the parentId, so access and
     * volume lookups for a file are made on its containing directory.
     */
    private fun makeDocRequest(activity: Activity, docChatMessage: DocChatMessage): DocCommonReq.Builder {
        return DocCommonReq.Builder(activity)
            .volumeId(docChatMessage.volumeId)
            .volumeType(docChatMessage.volumeType)
            .ownerCode(docChatMessage.ownerCode)
            .parentId(docChatMessage.parentId)
            .itemId(if (docChatMessage.isDir) docChatMessage.id else docChatMessage.parentId)
    }

    /**
     * Copies the message fields onto a Doc for the preview and detail screens. docType becomes
     * "directory" or "file" depending on isDir.
     */
    private fun makeDoc(docChatMessage: DocChatMessage): Doc {
        return Doc().apply {
            id = docChatMessage.id
            docDisplayName = docChatMessage.name
            volumeId = docChatMessage.volumeId
            volumeType = docChatMessage.volumeType
            ownerCode = docChatMessage.ownerCode
            fileType = docChatMessage.itemType
            docType = if (docChatMessage.isDir) "directory" else "file"
            size = docChatMessage.size
            namePath = docChatMessage.namePath
        }
    }

    companion object {
        /**
         * Shared instance. The class declares no fields, so all callers can use this one object.
         */
        val instant = OpenDocHelper()
    }
}
