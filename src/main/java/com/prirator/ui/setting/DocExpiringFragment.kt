/*
 * Lists expiring documents and lets the user renew one. onViewCreated binds the views first, then
 * initData reads DocIntentParams from the arguments, builds a request and repository, passes the
 * repository to the view model and observes its list. Each update is either shown as an
 * empty-state message or sorted and pushed into the adapter. An item's more button opens a bottom
 * dialog whose renew entry sends a renew request on the IO dispatcher through the same repository,
 * so initData must have finished before any renew.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentAndFavoriteVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Executors

class DocExpiringFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var tvNoDocs: TextView
    private lateinit var rvExpiringList: RecyclerView

    private val daoManager = DocDaoManager.getInstance()

    /**
     * The pools are a single-thread executor, a fixed pool sized at twice the processor count plus
     * one (4 cores give 9 threads), and a main-thread executor.
     */
    private val executors = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )

    private var params: DocIntentParams? = null
    private lateinit var expiringRepository: DocExpiringRepository
    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM

    private lateinit var request: DocCommonReq
    /**
     * This fragment is the item listener, so more and favorite clicks come back to the overrides
     * below, and document paths are shown on each row.
     */
    private var adapter: CommonDocsAdapter? = CommonDocsAdapter(listener = this, docItemParams = DocItemParams.Builder().showDocPath(true).build())
    /**
     * Holds the last sorted list that was handed to the adapter.
     */
    private var docExpiringList: List<Doc> = arrayListOf<Doc>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_expiring
    }

    /**
     * initView must run before initData, because the observer uses tvNoDocs, rvExpiringList and
     * the adapter that initView attaches.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_expiring)

        rvExpiringList = view.findViewById(R.id.rv_doc_expiring)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)

        rvExpiringList.adapter = adapter
    }

    private fun initData() {
        // Missing arguments or params end setup here, so request, expiringRepository and
        // recentAndFavoriteVM stay unassigned and no list is ever loaded.
        arguments ?: return

        if (arguments?.get("INTENT_DOC_PARAMS") != null) {
            params = arguments?.get("INTENT_DOC_PARAMS") as DocIntentParams
        }

        params ?: return

        // The owner code comes from the intent params and the collection type is fixed to "trash".
        // The repository keeps this request for the list query.
        request = DocCommonReq.Builder(activity).ownerCode(params!!.ownerCode).collectionType("trash").build()
        expiringRepository = DocExpiringRepository(request)

        recentAndFavoriteVM = ViewModelProvider(this).get(RecentAndFavoriteVM::class.java)
        recentAndFavoriteVM.setExpiringDocRepository(expiringRepository)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even though
        // the fragment itself may live on.
        recentAndFavoriteVM.getExpiringDocList(getExpiringTime()).observe(viewLifecycleOwner,
            Observer {
                // Null or empty data shows the empty text and hides the list, and the adapter
                // keeps whatever it last held.
                if (it.data == null || ListUtil.isEmpty(it.data)) {
                    showNoDocs(true)
                    return@Observer
                }
                showNoDocs(false)
                // Sorting is by createTime, newest first, so creation times 100, 300, 200 appear
                // as 300, 200, 100.
                docExpiringList = it.data!!.sortedByDescending { item ->
                    item.createTime
                }

                adapter?.setNewData(docExpiringList)
            })
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        val dialog = WorkplusBottomPopDialog()

        // The list builder always adds the renew entry, so with it the no-permission toast below
        // is not reached.
        val popList = makeTrashPermissionPopUpList(docShower)

        //item为空则提示
        if (ListUtil.isEmpty(popList)) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }

        dialog.refreshData(popList.toTypedArray())

        dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(text: String) {
                dialog.dismiss()
                // The clicked entry is matched by its localized text, so it must equal the same
                // string resource added to the list.
                when (text) {
                    getString(R.string.doc_reupload) -> {
                        renewExpiringDoc(docShower)
                    }
                }
            }
        })

        dialog.show(parentFragmentManager, "Show_more_item")
    }

    override fun onDocFavoriteClick(doc: DocShower) {
    }

    /**
     * The empty text and the list are always toggled opposite to each other.
     */
    private fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvExpiringList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    private fun makeTrashPermissionPopUpList(docShower: DocShower): ArrayList<String> {
        val popUpList = arrayListOf<String>()

        popUpList.add(getString(R.string.doc_reupload))
        return popUpList
    }

    private fun renewExpiringDoc(docShower: DocShower) {
        lifecycleScope.launch(Dispatchers.IO) {
            // The request is built per item, with volume id, volume type and owner code taken from
            // the item, ops set to "renew" and the JSON from getRenewJson sent as a string.
            val commonReq = DocCommonReq.Builder(activity).volumeId(docShower.volumeId()).volumeType(docShower.volumeType()).ownerCode(docShower.ownerCode()).ops("renew").params(getRenewJson(docShower).toString()).build()
            expiringRepository.renewExpireDoc(commonReq)
        }
    }

    /**
     * The result has the form {"parent_id": item parent id, "id": item id}.
     */
    private fun getRenewJson(docShower: DocShower): JSONObject {
        val resultJson = JSONObject()
        resultJson.put("parent_id", docShower.parentId())
        resultJson.put("id", docShower.itemId)

        return resultJson
    }

    /**
     * @return 查询文件过期时间 比当前时间长48h
     */
    private fun getExpiringTime(): Long {
        // 48 * 60 * 60 * 1000 is 172,800,000 ms, which still fits in an Int before it is added to
        // the Long current time.
        return TimeUtil.getCurrentTimeInMillis() + 48 * 60 * 60 * 1000
    }
}
