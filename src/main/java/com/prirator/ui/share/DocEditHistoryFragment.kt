/*
 * Shows the edit history of one document received through the fragment arguments, as a list or as
 * an empty-state text. On view creation, initView binds the views, then initData reads the Doc,
 * builds a DocCommonReq, registers a DocEditHistoryListRepository, gives it to
 * DocEditHistoryListVM, requests the history and observes the returned list. Tapping an item's
 * more button looks up the current item's ACL in the shared CommonRepository and offers preview or
 * set-as-latest in a bottom pop-up. Preview opens an activity with the doc, its volume info and
 * the history id; set-as-latest asks for confirmation and then calls the history repository. The
 * request and repository fields are only set once initData gets past its early returns, and the
 * item actions rely on them and on doc being non-null.
 */
package com.prirator.ui.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocEditHistory
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocEditHistoryListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocEditHistoryAdapter
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.startActivity
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocEditHistoryListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import utils.FileMediaTypeUtil

class DocEditHistoryFragment: DocsCenterBaseFragment(), IDocHistoryItemListener {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_edit_history
    }

    /**
     * Null until initData finds it in the arguments; later methods read it with doc!!.
     */
    var doc: Doc? = null
    private lateinit var ivBack: ImageView
    private lateinit var tvFileInfo: TextView
    private lateinit var rvDocEditHistory: RecyclerView
    private lateinit var repository: DocEditHistoryListRepository
    /**
     * Built once in initData from the current doc and reused by previewDocHistoryByVersion to
     * fetch volume info.
     */
    private lateinit var request: DocCommonReq
    private lateinit var tvNoDocs: TextView

    private lateinit var docEditHistoryListVM: DocEditHistoryListVM
    private lateinit var tvTitle: TextView

    /**
     * Created with this fragment as the listener, so item more-clicks arrive at
     * onDocItemMoreClick.
     */
    var adapter: DocEditHistoryAdapter?= DocEditHistoryAdapter(listener = this)
    /**
     * Holds the last non-empty list delivered by the observer.
     */
    var docShareList: List<DocEditHistory> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initData and showNoDocs write to the bound views.
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        tvFileInfo = view.findViewById(R.id.tv_file_info)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_edit_history)
        rvDocEditHistory = view.findViewById(R.id.rv_doc_edit_history)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvDocEditHistory.adapter = adapter

    }

    private fun initData() {
        // Without arguments or a doc, the method returns before request and repository are
        // assigned, and those lateinit fields stay uninitialised.
        val bundle = arguments?: return

        if (bundle.get("INTENT_DOC_PARAMS") != null) {
            doc = bundle.get("INTENT_DOC_PARAMS") as Doc
        }

        val doc = this.doc?: return

        // The extension of the display name selects a file-type drawable, which is placed at the
        // left of the file name.
        val ext = FileData.getFileExtension(doc.docDisplayName())
        val resId: Int = FileMediaTypeUtil.getFileTypeByExtension(ext)
        tvFileInfo.text = doc.docDisplayName
        tvFileInfo.setCompoundDrawablesWithIntrinsicBounds(
            tvFileInfo.resources.getDrawable(resId), null,
            null, null
        )

        request = DocCommonReq.Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.itemId)
            .build()
        repository = DocEditHistoryListRepository(request)
        RepositoryManager.getInstance().setRepository("HistoryVersionRepositoryTag", repository)
        docEditHistoryListVM = ViewModelProvider(this).get(DocEditHistoryListVM::class.java)
        docEditHistoryListVM.setRepository(repository)
        // The observer is attached only after callApiEditHistoryList returns, and it is bound to
        // viewLifecycleOwner so it stops with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.callApiEditHistoryList()
            docEditHistoryListVM.getDocEditHistoryList()?.observe(viewLifecycleOwner, Observer {
                // A null or empty list shows the empty text, but docShareList and the adapter keep
                // any earlier data.
                if (ListUtil.isEmpty(it)) {
                    showNoDocs(true)
                } else {
                    showNoDocs(false)
                    docShareList = it
                    adapter?.setNewData(docShareList)
                }
            })
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    fun showNoDocs(showNoDocs: Boolean) {
        // Exactly one of the empty text and the list is visible at a time.
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvDocEditHistory.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    // Options offered for a history item, depending on the current item's ACL
    suspend fun makePermissionPopUpList(pos: Int): ArrayList<String> {
        val optionPopList = ArrayList<String>()

        // Throws if nothing of type CommonRepository is registered under this tag.
        val repository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository

        // The ACL request uses the current doc, not the history entry, so the options depend on
        // permissions for the item as a whole.
        val request = DocCommonReq.Builder(activity!!)
            .volumeId(doc!!.volumeId())
            .volumeType(doc!!.volumeType())
            .ownerCode(doc!!.ownerCode())
            .itemId(doc!!.itemId)
            .build()

        val aclInfo = repository.getCurrentItemAcl(request)
        if (canViewItem(aclInfo.acl)) {
            optionPopList.add(getString(R.string.doc_more_item_preview))
        }
        // The entry at position 0 never gets the set-as-latest option, even with edit rights.
        if (canEditItem(aclInfo.acl) && pos != 0) {
            optionPopList.add(getString(R.string.doc_set_as_latest_edit_version))
        }

        return optionPopList
    }

    override fun onDocItemMoreClick(history: DocEditHistory, pos: Int) {
        // The ACL lookup runs on the IO dispatcher, and the dialog is then built back on the main
        // thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val popUpDialog = WorkplusBottomPopDialog()

            val optionPopList = withContext(Dispatchers.IO) {
                makePermissionPopUpList(pos)
            }

            // With no view or edit rights the list is empty, so a toast replaces the pop-up.
            if (ListUtil.isEmpty(optionPopList)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }

            popUpDialog.refreshData(optionPopList.toTypedArray())
            popUpDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener{
                override fun onDialogOnClick(item: String?) {
                    popUpDialog.dismiss()

                    // Choices are matched by their display text, so these strings must be the same
                    // resources that makePermissionPopUpList added.
                    if (item == getString(R.string.doc_more_item_preview)) {
                        previewDocHistoryByVersion(history)
                    } else if (item == getString(R.string.doc_set_as_latest_edit_version)) {
                        showAlertDialog(history, pos)
                    }
                }
            })
            popUpDialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    fun showAlertDialog(history: DocEditHistory, pos: Int){
        // Only the bright button applies the change; the other button simply closes the dialog.
        AtworkAlertDialog(context).run {
            setType(AtworkAlertDialog.Type.SIMPLE)
            this.setContent(R.string.doc_set_doc_history_latest_tip)
            this.setBrightBtnTextColor(ContextCompat.getColor(context, R.color.blue_lock))
            this.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener{
                override fun onClick(alertInterface: AtworkAlertInterface?) {
                    setPreviewHistoryVersion(history)
                    dismiss()
                }
            })
            show()
        }
    }

    fun setPreviewHistoryVersion(history: DocEditHistory) {
        // The chosen version is sent as a JSON body such as {"history_id": 12}; the result of the
        // call is not used here.
        val json = JSONObject()
        json.put("history_id", history.id)

        val request = makeDocRequest(history)
            .params(json.toString())
            .build()

        lifecycleScope.launch(Dispatchers.Main) {
            repository.setDocHistoryAsLatestVersion(request)
        }
    }

    fun previewDocHistoryByVersion(history: DocEditHistory) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Copies the version's size, modify time and md5 onto the fragment's doc, so these
            // values stay on doc after the preview starts.
            doc?.let {
                it.size = history.size
                it.modifyTime = history.modifyTime
                it.md5 = history.md5
            }

            // Volume info is fetched with the request built in initData, that is, from the current
            // doc's volume fields.
            val volumeInfo = withContext(Dispatchers.IO) {
                val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                commonRepository.getCurrentVolumeInfo(request)
            }

            // Image files open DocPreviewActivity, and all other types open DocDetailActivity,
            // with the same three extras.
            if (doc?.fileType() == "image") {
                val intent = Intent()
                intent.putExtra("INTENT_DOC_PARAMS", doc)
                intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                intent.putExtra("INTENT_DOC_HISTORY_ID", history.id)
                context.startActivity("com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity", intent)
            } else {
                val intent = Intent()
                intent.putExtra("INTENT_DOC_PARAMS", doc)
                intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                intent.putExtra("INTENT_DOC_HISTORY_ID", history.id)
                context.startActivity("com.velbevan.workplus.module.docs_center.activity.DocDetailActivity", intent)
            }
        }
    }

    /**
     * Takes volume and owner from the history entry but the item id from doc, and returns the
     * builder unbuilt so callers can add params first.
     */
    private fun makeDocRequest(history: DocEditHistory): DocCommonReq.Builder {
        return DocCommonReq.Builder(activity)
            .volumeId(history.volumeId)
            .volumeType(history.volumeType)
            .ownerCode(history.ownerCode)
            .itemId(doc!!.itemId)
    }

    /**
     * Unlike previewDocHistoryByVersion, this builds its volume request from the history entry's
     * volume fields.
     */
    suspend fun getVolumeInfo(docHistory: DocEditHistory): VolumeInfo {
        val repository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository?
        val volumeRequest = makeDocRequest(docHistory).build()
        return repository!!.getCurrentVolumeInfo(volumeRequest)
    }
}
