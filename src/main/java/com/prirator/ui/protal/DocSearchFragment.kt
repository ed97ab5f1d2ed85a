/*
 * Runs a document search screen. Pressing Enter with a non-empty key, or tapping a history tag,
 * saves the key to a stored history and starts a repository search in the fragment's lifecycle
 * scope. The view model is built on the same repository, and its searchList decides whether a
 * no-results label or the document list is shown. The history is kept in allTagList newest first
 * and stored through LoginUserInfo as one comma-joined string, oldest first. initView binds the
 * views, then onViewCreated adds the listeners before initData, which sets up the repository and
 * view model only when the arguments hold INTENT_DOC_PARAMS.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.DocSearchRepository
import com.prirator.ui.common.DocSearchTagAdapter
import com.prirator.viewmodel.DocSearchVM
import com.zhy.view.flowlayout.TagFlowLayout
import kotlin.ExperimentalStdlibApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocSearchFragment : DocsCenterPortalBaseFragment(null, 0) {

    override fun getLayoutResId(): Int = R.layout.fragment_doc_search

    var backBtn: ImageView? = null
    var editText: EditText? = null
    var clearBtn: ImageView? = null

    var searchView: View? = null
    var tvCancel: TextView? = null
    var noDocsView: TextView? = null
    var tvSearchLabel: TextView? = null
    var ivDeleteSearch: ImageView? = null
    var tflHistories: TagFlowLayout? = null
    private lateinit var docSearchVM: DocSearchVM
    private var allTagList: MutableList<String> = ArrayList()
    private lateinit var tagAdapter: DocSearchTagAdapter
    override fun getTabId(): String = "TAB_ID_DIR"
    /**
     * Uses parentId when it is non-empty and falls back to volumeId otherwise.
     */
    override fun getTransferTag(): String = if(!TextUtils.isEmpty(docCommonReq.parentId))docCommonReq.parentId else docCommonReq.volumeId


    override fun initView(view: View) {
        searchView = view.findViewById(R.id.title_bar_search)
        tvCancel = searchView?.findViewById(R.id.title_bar_common_left_title)
        tvCancel?.setText(R.string.cancel)
        backBtn = searchView?.findViewById(R.id.title_bar_chat_search_back)
        editText = searchView?.findViewById(R.id.title_bar_chat_search_key)
        clearBtn = searchView?.findViewById(R.id.title_bar_chat_search_cancel)

        noDocsView = view.findViewById(R.id.tv_no_docs)
        tvSearchLabel = view.findViewById(R.id.tv_search_history_label)
        ivDeleteSearch = view.findViewById(R.id.iv_delete_searched_histories)
        tflHistories = view.findViewById(R.id.tfl_search_history_tags)

        rvDocList = view.findViewById(R.id.rv_doc_search_history)
    }

    override fun onOrganizationSwitched(orgCode: String) {

    }

    @ExperimentalStdlibApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initData()
    }

    @ExperimentalStdlibApi
    private fun initListener() {
        backBtn?.setOnClickListener { activity?.finish() }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the clear button only while the field holds text, so it disappears after
                // resetView empties it.
                clearBtn?.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            }

        })
        editText?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter sends both a down and an up event, so acting only on ACTION_UP runs one
                // search per key press.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(editText?.text)) {
                        search()
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so normal handling of the key still
            // happens.
            false
        }
        clearBtn?.setOnClickListener {
            resetView()
        }
        // position indexes allTagList, the list handed to the tag adapter, so tag order matches
        // list order with the newest key first.
        tflHistories?.setOnTagClickListener { view, position, parent ->
            val tag = allTagList[position]
            editText?.setText(tag)
            search()
            true
        }

        ivDeleteSearch?.setOnClickListener {
            allTagList.clear()
            // The stored history is emptied first, so initTagData reads an empty string and hides
            // the tag layout.
            LoginUserInfo.getInstance().setDocSearchHistory(context, "")
            initTagData()
        }
    }

    private fun initData() {
        if (arguments == null){
            return
        }
        if (arguments?.get("INTENT_DOC_PARAMS") != null) {
            initTagData()
            val intentParams = arguments?.get("INTENT_DOC_PARAMS") as DocIntentParams
            // The global-search flag is read only when present, so isGlobalSearch otherwise keeps
            // the base class value.
            if (arguments?.get("INTENT_IS_GLOBAL_SEARCH") != null) {
                isGlobalSearch = arguments?.get("INTENT_IS_GLOBAL_SEARCH") as Boolean
            }
            makeDocCommonRequest(intentParams.volumeId, intentParams.volumeType,
                intentParams.ownerCode, intentParams.parentId, intentParams.collectionType, moveMode
            )
            repository = DocSearchRepository()
            docSearchVM = ViewModelProvider(this).get(DocSearchVM::class.java)
            docSearchVM.setRepository(repository as DocSearchRepository)

            // The observer is bound to viewLifecycleOwner, so results stop arriving once the view
            // is destroyed.
            docSearchVM.searchList.observe(viewLifecycleOwner, Observer {
                if (ListUtil.isEmpty(it)) {
                    showSearchNoResult(true)
                } else {
                    docList = it
                    showSearchNoResult(false)
                    adapter?.setNewData(it)
                    adapter?.loadMoreEnd()
                }
            })
        }
    }

    private fun showSearchNoResult(noResult: Boolean) {
        // Any result, empty or not, hides the history label, tags and delete icon until resetView
        // shows them again.
        tvSearchLabel?.visibility = View.GONE
        tflHistories?.visibility = View.GONE
        ivDeleteSearch?.visibility = View.GONE

        if (noResult) {
            noDocsView?.visibility = View.VISIBLE
            rvDocList?.visibility = View.GONE
        } else {
            noDocsView?.visibility = View.GONE
            rvDocList?.visibility = View.VISIBLE
        }
    }

    private fun resetView() {
        editText?.setText("")
        tvSearchLabel?.visibility = View.VISIBLE
        tflHistories?.visibility = View.VISIBLE
        ivDeleteSearch?.visibility = View.VISIBLE
        noDocsView?.visibility = View.GONE
        rvDocList?.visibility = View.GONE
        // initTagData reloads the tags from storage, which also picks up keys added while results
        // were showing.
        initTagData()
    }

    @ExperimentalStdlibApi
    private fun search() {
        addSearchHistory()
        lifecycleScope.launch(Dispatchers.Main) {
            (repository as DocSearchRepository).search(
                docCommonReq,
                editText?.text.toString(),
                isGlobalSearch
            )
        }
    }

    @ExperimentalStdlibApi
    private fun addSearchHistory() {
        val searchKey = editText?.text.toString()
        // The check runs before the new key is added. With 21 entries, the last one is dropped and
        // the new key makes 21 again, so repeated searches keep the list at about that size.
        if (allTagList.size > 20) {
            allTagList.removeLast()
        }
        // A key already present in any letter case is removed, so the newest casing is stored once
        // at the front of the list.
        allTagList.find {
            it.equals(searchKey, ignoreCase = true)
        }?.apply {
            allTagList.remove(this)
        }

        // The new key is placed at index 0, so the list stays in newest-first order.
        allTagList.add(0, searchKey)
        // The list is reversed for storage, oldest first. initTagData splits the string on commas
        // and reverses it back, so a key containing a comma would load as separate tags.
        LoginUserInfo.getInstance().setDocSearchHistory(context, allTagList.asReversed().joinToString(","))
        // tagAdapter exists only after initTagData has found a non-empty history. On a first-ever
        // search the tags stay hidden until resetView rebuilds them.
        if (::tagAdapter.isInitialized) {
            tagAdapter.notifyDataChanged()
        }
    }

    private fun initTagData() {
        val histories = LoginUserInfo.getInstance().getDocSearchHistory(context)
        if (TextUtils.isEmpty(histories)) {
            tflHistories?.visibility = View.GONE
        } else {
            tflHistories?.visibility = View.VISIBLE
            // A new list object replaces allTagList here, and a new adapter is created around it,
            // so the listeners and addSearchHistory work on the list shown on screen.
            allTagList = ArrayList(histories.split(","))
            allTagList.reverse()
            tagAdapter = DocSearchTagAdapter(
                activity!!,
                layoutInflater,
                allTagList,
                tflHistories
            )
            tflHistories?.adapter = tagAdapter
        }
    }
}
