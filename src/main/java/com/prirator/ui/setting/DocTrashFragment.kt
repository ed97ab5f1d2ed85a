/*
 * Shows the trash of one owner's document collections, newest first, and lets the user restore
 * items or delete them permanently. onViewCreated binds views, then initData reads DocIntentParams
 * from the arguments, builds a trash-scoped request and DocTrashRepository, hands them to
 * DocTrashVM and observes its trashList to fill the adapter or show the empty text. A tap on an
 * item's more button builds a menu from the item's state, and the chosen label routes to
 * viewDocProperty, reverseDoc or deleteDocComplete. The restore and delete calls run on the IO
 * dispatcher and assume initData found params and set repository.
 */
package com.prirator.ui.setting

import android.content.ComponentName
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
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.resp.DocRoleResp
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocTrashRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocTrashVM

import java.util.ArrayList
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocTrashFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {
    private var params: DocIntentParams? = null
    private val daoManager = DocDaoManager.instance
    private lateinit var request: DocCommonReq
    private lateinit var repository: DocTrashRepository
    /**
     * Three executors: one single thread, a fixed pool of twice the core count plus one (4 cores
     * gives 9 threads), and a main-thread executor.
     */
    private val executors = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )

    private lateinit var docTrashVM: DocTrashVM
    /**
     * Built when the fragment is created, with this fragment as the item listener and document
     * paths shown in each row.
     */
    private var adapter: CommonDocsAdapter? = CommonDocsAdapter(
        listener = this,
        docItemParams = DocItemParams.Builder()
            .showDocPath(true)
            .build()
    )
    /**
     * Holds the latest sorted list that was passed to the adapter.
     */
    private var docTrashList: List<DocCollection> = mutableListOf()
    private lateinit var rvTrashList: RecyclerView
    private lateinit var tvNoDocs: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_trash
    }

    /**
     * initView must run before initData, because the observer registered there calls showNoDocs,
     * which uses views bound in initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_junk_file)
        rvTrashList = view.findViewById(R.id.rv_doc_trash)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvTrashList.adapter = adapter
    }

    private fun initData() {
        // With no arguments or no params, the method returns early, so request, repository and
        // docTrashVM stay unset and no observer is registered.
        if(arguments==null){
            return
        }

        if(arguments!!.get("INTENT_DOC_PARAMS")!=null){
            params = arguments!!.get("INTENT_DOC_PARAMS") as DocIntentParams
        }

        if(params==null){
            return
        }

        // The collection type "trash" scopes this request to trash entries for the owner from
        // params.
        request = DocCommonReq.Builder(activity)
            .ownerCode(params!!.ownerCode)
            .collectionType("trash")
            .build()
        repository = DocTrashRepository(request)
        docTrashVM = ViewModelProvider(this).get(DocTrashVM::class.java)
        docTrashVM.setRepository(repository)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and if
        // trashList is null nothing is observed.
        docTrashVM.trashList?.observe(viewLifecycleOwner, Observer{ resp ->
            if (resp.data == null || ListUtil.isEmpty(resp.data)) {
                showNoDocs(true)
                return@Observer
            }
            showNoDocs(false)
            // Sorts newest first into a new list, so collection times 100, 300, 200 appear as 300,
            // 200, 100.
            docTrashList = resp.data.sortedByDescending { it.collectionTime }
            adapter?.setNewData(docTrashList)
        })
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }


    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // Runs on the main thread because it builds and shows a dialog.
        lifecycleScope.launch(Dispatchers.Main) {
            val popupDialog = WorkplusBottomPopDialog()
            val popUpList = makeTrashPermissionPopUpList(docShower)
            // 回收站中不提供删除选项
            popUpList.remove(getString(R.string.docs_delete))
            // If the menu is empty, a toast about missing permission is shown and no dialog opens.
            if(ListUtil.isEmpty(popUpList)){
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            popupDialog.refreshData(popUpList.toTypedArray())

            popupDialog.setItemOnListener {
                popupDialog.dismiss()
                // Chosen items are matched by their displayed text, so these labels must come from
                // the same string resources used to build the list.
                when (it) {
                    getString(R.string.doc_more_item_attri) -> viewDocProperty(docShower)
                    getString(R.string.doc_reverse) -> reverseDoc(docShower)
                    getString(R.string.doc_delete_complete) -> deleteDocComplete(docShower)
                }
            }
            popupDialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    override fun onDocFavoriteClick(docShower: DocShower) {
        if (docShower is Doc) {
            (docShower as Doc)
        } else {
            (docShower as DocCollection).convertToDoc()
        }
    }

    /**
     * 显示或关闭View
     */
    private fun showNoDocs(showNoDocs: Boolean) {
        // Exactly one of the empty text and the list is visible at a time.
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvTrashList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    /**
     * 获取回收站文档的权限
     */
    fun makeTrashPermissionPopUpList(docShower: DocShower): ArrayList<String> {
        // A reachable DocCollection gets [restore, delete permanently], and any other item gets
        // only [delete permanently].
        val popUpList = arrayListOf<String>()

        // 如果reachable的值为true，就显示反转
        if (docShower is DocCollection && docShower.reachable) {
            popUpList.add(getString(R.string.doc_reverse))
        }

        popUpList.add(getString(R.string.doc_delete_complete))

        return popUpList
    }

    fun viewDocProperty(docShower: DocShower) {
        // The attribute screen takes a Doc extra, so a collection entry is converted first.
        val doc = if(docShower is DocCollection) {
            docShower.convertToDoc()
        } else docShower as Doc

        val intent = Intent()
        // The target activity is named by class-name string inside this app's package and is
        // started explicitly.
        val componetName = ComponentName(
            AppUtil.getPackageName(context),
            "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity"
        )
        intent.component = componetName

        intent.putExtra("INTENT_DOC_PARAMS", doc)
        startActivity(intent)
    }

    /**
     * 反转回收站文档
     */
    fun reverseDoc(docShower: DocShower) {
        // Each reverse and delete builds its own request, so id and itemId belong to this item only.
        val request = DocCommonReq.Builder(activity)
            .ownerCode(params!!.ownerCode)
            .collectionType("trash")
            .build()
        // collectionId identifies the trash entry, and itemId identifies the document it points
        // to.
        request.id = docShower.collectionId()
        request.itemId = docShower.itemId
        // The repository call runs on IO inside lifecycleScope, so it is cancelled if the fragment
        // is destroyed, and the list is not refreshed here.
        lifecycleScope.launch(Dispatchers.IO) {
            repository.reverseDoc(request, docShower)
        }
    }

    /**
     * 删除回收站文档
     */
    fun deleteDocComplete(docShower: DocShower) {
        showDeleteDocDialog(docShower)
    }

    private fun showDeleteDocDialog(docShower: DocShower) {
        // The delete request is built only when the user confirms in this dialog.
        AtworkAlertDialog(context).apply {
            setType(AtworkAlertDialog.Type.SIMPLE)
            setContent(R.string.doc_delete_doc_tip)
            setBrightBtnTextColor(
                ContextCompat.getColor(context, R.color.doc_red_F12525)
            )
            setClickBrightColorListener {
                // Inside apply the receiver is the dialog, so the fragment's activity and
                // lifecycleScope need the this@DocTrashFragment label.
                val request = DocCommonReq.Builder(this@DocTrashFragment.activity)
                    .ownerCode(params!!.ownerCode)
                    .collectionType("trash")
                    .build()
                request.id = docShower.collectionId()
                request.itemId = docShower.itemId
                this@DocTrashFragment.lifecycleScope.launch(Dispatchers.IO) {
                    repository.deleteDoc(request)
                }

                // The dialog closes right after the delete is launched, without waiting for it to
                // finish.
                dismiss()
            }
            show()
        }
    }

    /**
     * 获得当前文档的 Role
     */
    internal suspend fun getCurrentDocAcl(docShower: DocShower): DocRoleResp.Result? {
        // Volume id, volume type, owner code and item id come from the item itself, not from the
        // fragment's params.
        val request = DocCommonReq.Builder(activity)
            .volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId)
            .build()

        // The common repository is looked up by its tag and cast, then asked for the item's access
        // role as a suspend call.
        return (RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository).getCurrentItemAcl(request)
    }
}
