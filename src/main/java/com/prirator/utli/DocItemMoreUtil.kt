/*
 * Top-level helpers behind a document's "more" menu and the actions it offers. popupMoreDialog
 * shows a bottom sheet of labels and sends the tapped label to one of the other functions here.
 * Each of those either starts a screen by class name with an Intent carrying the doc's fields,
 * opens a confirm or input dialog, or launches a coroutine in the caller's lifecycle scope that
 * calls a repository on Dispatchers.IO and returns to Main for UI work. Several actions write ops
 * and itemId into the caller's DocCommonReq before a repository call, so one request object is
 * changed and reused across actions. Two actions start screens for a result on the fragment.
 */
package com.prirator.utli

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.data.DocDaoManager
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IDocOpsListener
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the more-actions sheet for one doc and dispatches the chosen label. The repository decides
 * between the inline rename dialog and the fragment listener, adapterType is passed only to that
 * listener, and dismissActivity is passed only to the delete flow.
 */
fun popupMoreDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity, fragment: DocsCenterBaseFragment,
    popupList: List<String>,
    request: DocCommonReq,
    docShower: DocShower,
    repository: BaseRepository?,
    adapterType: String,
    dismissActivity: Boolean
) {
    // Items are matched by comparing the tapped text with resource strings, so popupList must hold
    // the same localized strings; a label that matches no branch only closes the sheet.
    val workplusBottomPopDialog = WorkplusBottomPopDialog()
    workplusBottomPopDialog.refreshData(popupList.toTypedArray())

    // The sheet is dismissed before any branch runs, so dialogs and screens opened by an action
    // appear after it closes.
    workplusBottomPopDialog.setItemOnListener {dialogOnItemClick ->
        workplusBottomPopDialog.dismiss()
        if (dialogOnItemClick == activity.getString(R.string.doc_more_item_share)) {
            shareDoc(lifecycleScope, activity, request, docShower)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_share_history)) {
            docShareHistory(activity, docShower)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_download)) {
            downloadDoc(lifecycleScope, activity, docShower)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_assist_member)) {
            showDocRoleViews(fragment, docShower, docShower.acl(), true)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_favorite)) {
            // The shared request is overwritten with ops "favorite" and this doc's itemId before
            // addDocToRecentUse reuses the same object on IO.
            request.ops = "favorite"
            request.itemId = docShower.itemId
            addDocToRecentUse(lifecycleScope, request)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_copy)) {
            doDocOps(activity, docShower, 2)
        } else if (dialogOnItemClick == activity.getString(R.string.docs_move)) {
            doDocOps(activity, docShower, 3)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_rename)) {
            // With a repository, the inline rename dialog is shown. Without one, only itemId is
            // set on the request and the fragment's listener shows its own dialog; nothing happens
            // if that listener is null.
            if (repository != null) {
                renameFileDialog(lifecycleScope, activity, docShower.docDisplayName(), request, repository)
            } else {
                request.itemId = docShower.itemId
                fragment.docOpsListener?.renameFileDialog(docShower, adapterType)
            }
        } else if (dialogOnItemClick == activity.getString(R.string.doc_edit_online)) {
            editDoc(lifecycleScope, activity, docShower.convertDoc())
        } else if (dialogOnItemClick == activity.getString(R.string.docs_delete)) {
            // dismissActivity rides inside the request so that onDocsDelete can finish
            // request.activity after a successful trash.
            request.dismissActivity = dismissActivity
            showDeleteDocDialog(lifecycleScope, activity, request, arrayListOf(docShower.itemId))
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_attri)) {
            showDocAttr(activity, docShower, false)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_send_link)) {
            sendDoc(fragment.docOpsListener, docShower, "link", "")
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_send_copy)) {
            // Sending a copy first asks the common repository for a media id with ops set to
            // "forward"; an empty id shows a failure toast instead of sending.
            lifecycleScope.launch(Dispatchers.Main) {
                request.ops = "forward"
                val docMediaId = withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getDocMediaId(request)
                }
                if (TextUtils.isEmpty(docMediaId)) {
                    toastMessage(activity.getString(R.string.doc_ops_fail))
                } else {
                    sendDoc(fragment.docOpsListener, docShower, "forward_copy", docMediaId)
                }
            }
        } else if (dialogOnItemClick == activity.getString(R.string.doc_edit_history)) {
            showEditHistory(activity, docShower)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_reset_file)) {
            resetDoc(fragment, docShower)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_more_item_preview)) {
            previewDoc(lifecycleScope, activity, docShower, request, true)
        } else if (dialogOnItemClick == activity.getString(R.string.doc_print)) {
            printDoc(activity, docShower)
        }
    }
    // The sheet is attached to the fragment's child fragment manager, so it is tied to that
    // fragment rather than to the activity.
    workplusBottomPopDialog.show(fragment.childFragmentManager, "Show_more_item")
}

/**
 * Loads the current volume info on IO, then on Main starts the share screen with the converted doc
 * and that info as extras.
 */
fun shareDoc(lifecycleScope: LifecycleCoroutineScope, context: Context?, request: DocCommonReq, docShower: DocShower) {
    lifecycleScope.launch(Dispatchers.Main) {
        val info = withContext(Dispatchers.IO) {
            val commonRepository = RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository
            commonRepository.getCurrentVolumeInfo(request)
        }

        val intent = Intent()
        val docParams = docShower.convertDoc()
        intent.putExtra("INTENT_DOC_PARAMS", docParams)
        intent.putExtra("INTENT_VOLUME_INFO", info)
        startActivity(context,
            "com.velbevan.workplus.module.docs_center.activity.DocShareActivity",
            intent
        )
    }
}

/**
 * Unlike shareDoc, passes a DocIntentParams holding only five location fields and starts the
 * history screen at once, with no repository call.
 */
fun docShareHistory(context: Context?, docShower: DocShower) {
    val docParams = DocIntentParams()
    docParams.itemId = docShower.itemId
    docParams.volumeId = docShower.volumeId()
    docParams.volumeType = docShower.volumeType()
    docParams.ownerCode = docShower.ownerCode()
    docParams.parentId = docShower.parentId()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", docParams)
    startActivity(context,
        "com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity",
        intent
    )
}

/**
 * The in-progress key is itemId joined to md5, for example itemId "a1" and md5 "ff" give "a1ff"; a
 * doc already downloading under that key is ignored.
 */
fun downloadDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, docShower: DocShower) {
    if (MediaCenterNetManager.isDownloading(docShower.itemId + docShower.md5())) {
        return
    }
    checkDocDownloadList(lifecycleScope, activity, docShower)
}

/**
 * Decides between a fresh download, a restart, a resume or a toast, based on the local file and
 * the repository's current downloading list.
 */
private fun checkDocDownloadList(scope: LifecycleCoroutineScope, activity: Activity, doc: DocShower) {
    scope.launch(Dispatchers.Main) {
        val downloadingRepository = RepositoryManager.getInstance().downloadingTransferRepository
        val downloadingList = withContext(Dispatchers.IO) {
            downloadingRepository.getCurrentDownloadingList()
        }

        var mExistedTransferDoc: DocTransfer? = null

        // Only the first downloading entry with the same itemId is kept; md5 is not compared here.
        for (downloadingIterator in downloadingList) {
            if (downloadingIterator.itemId == doc.itemId) {
                mExistedTransferDoc = downloadingIterator
                break
            }
        }
        // The target path is the per-user doc directory plus md5, "_" and the display name, so two
        // docs with the same name and different md5 map to different files.
        val savePath = AtWorkDirUtils.getInstance().getDocDir(LoginUserInfo.getInstance()
            .getLoginUserUserName(BaseApplicationLike.baseContext), getDocAbsPath(doc)) + doc.md5() + "_" + doc.docDisplayName()
        val file = File(savePath)

        // No local file: a new transfer record is created and started, the transfer notice flag is
        // set and a local broadcast asks listeners to refresh the transfer dot.
        if (!file.exists()) {
            val docTransfer = DocDaoManager.getInstance().docTransferDao()
                .convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")
            downloadingRepository.startDownloadFile(activity, docTransfer, true)
            PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
        } else if (file.length() != doc.fileSize()) {
            // Incomplete local file: restart the download unless a transfer for it already exists
            if (mExistedTransferDoc == null) {
                // The partial file is removed so the new transfer starts from an empty target.
                file.delete()
                val docTransfer = DocDaoManager.getInstance().docTransferDao()
                    .convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")
                downloadingRepository.startDownloadFile(activity, docTransfer, true)
                PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
            } else {
                // An existing transfer is restarted only when nothing is downloading under the
                // itemId plus md5 key, which avoids a second run of the same download; no notice
                // or broadcast is sent in this case.
                if (!MediaCenterNetManager.isDownloading(doc.itemId + doc.md5())) {
                    downloadingRepository.startDownloadFile(activity, mExistedTransferDoc, true)
                }
            }
        } else {
            // The local size equals fileSize, so the doc counts as downloaded and only a toast is
            // shown.
            toastMessage(activity.getString(R.string.doc_already_downloaded))
        }
    }
}

/**
 * Opens the role and member screen for a doc, with its location fields, pin and the caller's acl
 * packed into a CheckRole. The result returns to the fragment under request code 10060.
 */
fun showDocRoleViews(fragment: Fragment, docShower: DocShower, resultAcl: Int, showExpand: Boolean) {

        val intent = Intent()
        val checkRole = CheckRole()
        checkRole.displayName = docShower.docDisplayName()
        checkRole.itemId = docShower.itemId
        checkRole.volumeId = docShower.volumeId()
        checkRole.volumeType = docShower.volumeType()
        checkRole.ownerCode = docShower.ownerCode()
        checkRole.parentId = docShower.parentId()
        checkRole.pin = docShower.docPin()
        checkRole.checkRoleType = "CheckDocRole"
        checkRole.acl = resultAcl

        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
        startActivityForResult(fragment,
            "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", intent, 10060)

}

/**
 * Despite its name, marks the doc as a favorite through favoriteDocOps on the registered favorites
 * repository, or on a new DocFavoriteListRepository built from the request when none is
 * registered. The call runs on IO and its result is not read.
 */
fun addDocToRecentUse(lifecycleScope: LifecycleCoroutineScope, request: DocCommonReq) {
    val repository = RepositoryManager.getInstance().getRepository("FavoriteDocsRepositoryTag")
        ?: DocFavoriteListRepository(request)
    lifecycleScope.launch(Dispatchers.IO) {
        (repository as DocFavoriteListRepository).favoriteDocOps(request, "favorite")
    }
}

/**
 * opsType goes to the ops screen as INTENT_MOVE_MODE; popupMoreDialog passes 2 for the copy label
 * and 3 for the move label.
 */
fun doDocOps(context: Context?, docShower: DocShower, opsType: Int) {
    val docIntentParams: DocIntentParams = docShower.convertDocParams()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_OPS_PARAMS", docIntentParams)
    intent.putExtra("INTENT_MOVE_MODE", opsType)
    startActivity(context,
        "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity",
        intent
    )
}

/**
 * Shows an input dialog prefilled with the current name and renames through rename when a
 * non-empty value is entered.
 */
fun renameFileDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity, name: String, request: DocCommonReq, repository: BaseRepository
) {
    val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
    atworkAlertDialog.setTitleText(R.string.doc_more_item_rename)
    atworkAlertDialog.setInputHint(R.string.docs_please_input_folder_name)
    atworkAlertDialog.setCancelable(true)
    // The field is filled with FileData.getFileDisplayName(name) rather than the raw name.
    atworkAlertDialog.setEditTextLabel(FileData.getFileDisplayName(name), true)
    atworkAlertDialog.setOnEditInputListener {
        // Empty input is ignored, so clearing the field and confirming changes nothing.
        if(!TextUtils.isEmpty(it)){
            rename(lifecycleScope, it, request, repository)
        }
    }
    // The confirm button only hides the keyboard; the rename itself comes through the edit-input
    // listener.
    atworkAlertDialog
        .setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
            atworkAlertDialog.hideInput(activity)
        })
    atworkAlertDialog.showInput(activity)
    atworkAlertDialog.show()
}

/**
 * Loads volume info on IO, then opens the image preview screen for image files and the detail
 * screen for all other types. canMove is stored on the doc that is sent.
 */
fun previewDoc(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?, docShower: DocShower, request: DocCommonReq, canMove: Boolean) {
    lifecycleScope.launch(Dispatchers.Main) {
        val info = withContext(Dispatchers.IO) {
            val commonRepository = RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository
            commonRepository.getCurrentVolumeInfo(request)
        }
        // When docShower is already a Doc, canMove is set on that same instance, so the caller's
        // object changes too.
        val locationDoc = if (docShower is Doc) {
            docShower
        } else {
            docShower.convertDoc()
        }
        locationDoc.canMove = canMove
        if (docShower.fileType() == "image") {
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", locationDoc)
            intent.putExtra("INTENT_VOLUME_INFO", info)
            startActivity(context,
                "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity",
                intent
            )
        } else {
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", locationDoc)
            intent.putExtra("INTENT_VOLUME_INFO", info)
            startActivity(context,
                "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity",
                intent
            )
        }
    }
}

/**
 * Gets edit ids for the doc with ops "edit", then opens an in-app web view on the online editor
 * URL.
 */
fun editDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, doc: Doc){
    lifecycleScope.launch(Dispatchers.Main) {
        val commonRepository = RepositoryManager.getInstance()
            .getRepository("CommonRepositoryTag") as CommonRepository
        val request = DocCommonReq.Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.itemId)
            .ops("edit")
            .parentId(doc.parentId)
            .build()
        // The edit ids are fetched on IO; an empty fileId or an empty id means editing is not
        // allowed.
        val editResult = withContext(Dispatchers.IO) {
            commonRepository.getOnlyOfficeEditId(request)
        }
        if (TextUtils.isEmpty(editResult.fileId) || TextUtils.isEmpty(editResult.id)) {
            toastMessage(activity.getString(R.string.doc_ops_no_auth))
        } else {
            // fileType and downloadUrl are stored on the request, and getDocOnlineEditUrl later
            // reads them from it.
            request.fileType = FileData.getFileExtension(doc.docDisplayName())
            request.downloadUrl = DocsCenterUrlConstantManager.getInstance().getOnlyOfficeDownloadUrl(request,
                editResult.id, editResult.fileId)

            var fileName = doc.docDisplayName
            // The name is form-encoded as UTF-8, so "a b.docx" becomes "a+b.docx" before it goes
            // into the URL.
            fileName = URLEncoder.encode(fileName, "UTF-8")
            request.fileName = fileName

            val url = DocsCenterUrlConstantManager.getInstance()
                .getDocOnlineEditUrl(request, editResult.fileId)

            // Sharing is turned off in the web view, and its title is the docs center string.
            val webViewControlAction = WebViewControlAction.newAction().setUrl(url).setNeedShare(false)
                .setTitle(activity.getString(R.string.docs_center))
            val intent = Intent()
            intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", webViewControlAction)
            startActivity(activity, "com.selnotro.atwork.modules.app.activity.WebViewActivity", intent)
        }
    }
}

/**
 * Asks for confirmation before trashing the given ids; the delete runs only from the confirm
 * button, and cancelling sends no request.
 */
fun showDeleteDocDialog(lifecycleScope: LifecycleCoroutineScope, context: Context, request: DocCommonReq, deleteIds: ArrayList<String>?) {
    val alertDialog = AtworkAlertDialog(context)
    alertDialog.setType(AtworkAlertDialog.Type.SIMPLE)
    alertDialog.setContent(R.string.doc_delete_doc_tip)
    // The confirm button text is drawn in a red color resource.
    alertDialog.setBrightBtnTextColor(ContextCompat.getColor(context, R.color.doc_red_F12525))
    alertDialog.setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
        onDocsDelete(lifecycleScope, context, request, deleteIds)
        alertDialog.dismiss()
    })
    alertDialog.show()
}

/**
 * Sets ops to "trash" and deletes the ids through the common repository on IO. request.activity is
 * finished only when the delete succeeds and dismissActivity was set on the request.
 */
private fun onDocsDelete(
    scope: LifecycleCoroutineScope, context: Context, request: DocCommonReq, deleteIds: ArrayList<String>?) {
    request.ops = "trash"
    scope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            val commonRepository = RepositoryManager.getInstance().commonRepository
            val result = commonRepository.deleteDoc(context, request, deleteIds)
            if (result && request.dismissActivity) {
                request.activity?.finish()
            }
        }
    }
}

/**
 * Sets ops "favorite" and itemId on the request, then records recent use with "recently_usage",
 * but only when the registered repository is a RecentUseListRepository; otherwise the request is
 * changed and nothing is sent.
 */
fun addRecentDoc(lifecycleScope: LifecycleCoroutineScope, request: DocCommonReq, itemId: String) {
    request.ops = "favorite"
    request.itemId = itemId
    val baseRepository = RepositoryManager.getInstance().getRepository("RecentDocsRepositoryTag")
    if (baseRepository != null && baseRepository is RecentUseListRepository) {
        lifecycleScope.launch(Dispatchers.IO) {
            baseRepository.addRecentDoc(request, "recently_usage")
        }
    }
}

/**
 * Opens the edit-history screen with the converted doc as its only extra.
 */
fun showEditHistory(context: Context?, docShower: DocShower) {
    val docParams = docShower.convertDoc()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", docParams)
    startActivity(context,
        "com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity",
        intent
    )
}

/**
 * Opens a single-file chooser limited to the same file type as the doc's name, for example a
 * ".docx" name limits the picker to that type. The result returns to the fragment under request
 * code 10061.
 */
fun resetDoc(fragment: Fragment, docShower: DocShower) {
        val intent = Intent()
        val chooseRequest = ChooseFilesRequest()
        chooseRequest.mMultiple = false
        chooseRequest.mFileLimit.mMaxSelectCount = 1
        chooseRequest.mAssignType = FileData.getFileType(docShower.docDisplayName())
        intent.putExtra("data_choose_files_request", chooseRequest)
        startActivityForResult(fragment,
            "com.selnotro.atwork.modules.file.activity.FileSelectActivity",
            intent,
            10061
        )
}

/**
 * Builds and sends a chat message only when a listener is present. "link" builds a doc message;
 * any other type builds a file message carrying mediaId.
 */
fun sendDoc(docOpsListener: IDocOpsListener?, docShower: DocShower, sendType: String, mediaId: String) {
    if (docOpsListener != null) {
        var message: ChatPostMessage?
        message = if ("link" == sendType) {
            docShower.newSendDocMessage(sendType, mediaId)
        } else {
            docShower.convertDocToFileMessage(sendType, mediaId)
        }
        docOpsListener.onSendDocMessage(message)
    }
}

/**
 * Builds a request from a Doc's location fields; itemId comes from doc.id here, not doc.itemId.
 */
fun makeCommonRequest(activity: Activity, doc: Doc): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(doc.volumeId)
        .volumeType(doc.volumeType)
        .ownerCode(doc.ownerCode)
        .itemId(doc.id)
        .parentId(doc.parentId)
        .build()
}

/**
 * Same fields taken from DocIntentParams; the activity may be null here.
 */
fun makeCommonRequest(activity: Activity?, params: DocIntentParams): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(params.volumeId)
        .volumeType(params.volumeType)
        .ownerCode(params.ownerCode)
        .itemId(params.itemId)
        .parentId(params.parentId)
        .build()
}

/**
 * Clears ops, then renames on IO only when the repository is a DocListRepository; any other
 * repository type leaves the name unchanged.
 */
private fun rename(scope: LifecycleCoroutineScope, newName: String, request: DocCommonReq, listRepository: BaseRepository) {
    request.ops = ""
    if (listRepository is DocListRepository) {
        scope.launch(Dispatchers.IO) {
            listRepository.renameFile(request, newName)
        }
    }
}
