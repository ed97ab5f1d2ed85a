/*
 * Runs a search screen over saved favorites, where typed text, optionally narrowed by a tag picked
 * from a flow layout of loaded tags, is queried through FavoriteManager. Results show in a list,
 * an empty-result view, or the tag panel. Each keystroke stamps a fresh random token into
 * globalSearchKey, and both the delayed SearchRunnable and the query callback compare against it,
 * so only the latest typed search updates the screen. A Handler receives numeric message codes
 * from the popup, forward and delete helpers to re-run the search, enter or leave select mode, or
 * ask for deletion. Select mode swaps the back button and search bar for a cancel button and a
 * share/delete bar; the listeners and adapter depend on the view fields assigned in findViews, and
 * the null-safe calls skip silently when those are still null.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.UUID

class FavoriteSearchDetailFragment : BackHandledFragment() {


    var searchView: View? = null

    var nothingView: View? = null

    var backBtn: ImageView? = null
    var clearBtn: ImageView? = null
    var editText: EditText? = null

    var resultListView: ListView? = null

    var tvCancel: TextView? = null

    var optLayout: View? = null

    var myAllTagView: View? = null

    var searchLayout: View? = null

    var delFavorite : ImageButton? = null
    var sendFavoriet : ImageButton? = null

    var favoriteAdapter: FavoritesAdapter? = null

    /**
     * True while batch selection is active: item clicks toggle selection instead of opening, long
     * presses open no popup, and back leaves the mode instead of finishing.
     */
    var isSelectMode = false

    /**
     * The list currently shown; click handlers index it by position, and startSearch replaces it
     * wholesale with each accepted result.
     */
    var favoriteList : MutableList<Favorite> = ArrayList()

    /**
     * Token of the latest typed search, renewed as a random UUID on each keystroke and on reset,
     * so stale runnables and results carrying another token are dropped.
     */
    var globalSearchKey = ""
    /**
     * Text of the last search whose results were accepted; reused when a tag is picked or the list
     * is refreshed.
     */
    var globalSearchValue: String? = ""
    /**
     * Selected tag name, empty when none; passed into every query.
     */
    var globalSearchTag = ""
    var searchRunnable: SearchRunnable? = null

    var allTagsFlowLayout: TagFlowLayout? = null

    var searchTagView: TextView? = null

    var tagAdapter: TagAdapter<String>? = null

    val favoriteTagLoader: FavoriteTagLoaderManager = FavoriteTagLoaderManager()
    val allTagList: MutableList<String> = ArrayList()
    /**
     * Kept from onAttach so onBackPressed can finish the host.
     */
    var attachedActivity: Activity? = null



    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_text_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        favoriteAdapter = FavoritesAdapter(context!!)
        resultListView?.adapter = favoriteAdapter

        // Loader id 0 is forced to run at once; its tags arrive in
        // FavoriteTagLoaderManager.onLoadFinished, which fills the tag panel.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()

        registerListener()

    }

    override fun findViews(view: View?) {

        searchView = view?.findViewById<View>(R.id.favorite_text_search_titlebar)
        //取消按钮
        tvCancel = searchView?.findViewById<TextView>(R.id.title_bar_common_left_title)
        tvCancel?.setText(de.blinkt.openvpn.R.string.cancel)
        //返回按钮
        backBtn = searchView?.findViewById(R.id.title_bar_chat_search_back)
        //搜索输入
        editText = searchView?.findViewById(R.id.title_bar_chat_search_key)
        searchTagView = searchView?.findViewById(com.prirator.R.id.favorite_search_tag_tv)
        clearBtn = searchView?.findViewById(R.id.title_bar_chat_search_cancel)
        resultListView = view?.findViewById<ListView>(R.id.searched_list)

        nothingView = view?.findViewById<View>(R.id.layout_search_favorite_nothing)
        val nothingImg = nothingView?.findViewById<ImageView>(R.id.nothing_img)
        nothingImg?.setImageResource(R.mipmap.search_no_result_new)
        val nothingTv = nothingView?.findViewById<TextView>(R.id.tv_no_groups)
        nothingTv?.text = getString(R.string.search_favorite_no_result)

        myAllTagView = view?.findViewById(R.id.my_tag_layout)
        allTagsFlowLayout = myAllTagView?.findViewById(R.id.all_tags_layout)
        searchLayout = view?.findViewById(com.prirator.R.id.scroll_search_layout)

        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)


    }


    fun registerListener() {
        backBtn?.setOnClickListener { onBackPressed() }

        // Clearing resets all search state through changeNormalStatus, not just the text, and
        // brings back the tag panel.
        clearBtn?.setOnClickListener {
            editText?.setText("")
            changeNormalStatus()
        }

        // Returning false lets the list still scroll and take clicks after the keyboard is hidden.
        resultListView?.setOnTouchListener { _, _ ->
            AtworkUtil.hideInput(activity, editText)
            false
        }

        resultListView?.setOnItemClickListener { _, _, position, _ ->
            val favorite = favoriteList[position]

            //条目非选择状态
            if (!isSelectMode) {
                showFavoriteByType(activity, fragmentManager, favorite)
            } else { // 选择状态
                favoriteAdapter?.setSelectFavorite(favorite)
            }
        }

        // Returning true consumes the long press in both modes, so no item click follows it.
        resultListView?.setOnItemLongClickListener { _, _, position, _ ->
            if (!isSelectMode) {
                val favorite = favoriteList[position]

                // The handler is passed so the popup's choices reach handleMessage below, where a
                // Favorite object arrives with code 5.
                popupSelection(activity, childFragmentManager , favorite, handler)
            }

            true
        }


        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (!StringUtils.isEmpty(editText?.text.toString())) {
                    clearBtn?.visibility = View.VISIBLE
                } else {
                    clearBtn?.visibility = View.GONE
                }
            } else {
                clearBtn?.visibility = View.GONE
            }
        }

        editText?.addTextChangedListener(object : TextWatcherAdapter() {
            // Non-empty text schedules a debounced search; emptying the field only hides the clear
            // button and leaves the last results on screen.
            override fun afterTextChanged(s: Editable) {
                if (!StringUtils.isEmpty(s.toString())) {
                    clearBtn?.visibility = View.VISIBLE
                    //搜索
                    search(s.toString())
                } else {
                    clearBtn?.visibility = View.GONE
                }
            }
        })

        editText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                listenImeDel()
            }
            // Returning false lets the field still process the delete key normally.
            false
        }

        tvCancel?.setOnClickListener {
            //不是选择模式
            changeMoreViewToNormal(true)
        }
        // Empty listeners make the batch bar consume touches so they do not fall through to the
        // list beneath it.
        optLayout?.setOnClickListener { }
        optLayout?.setOnLongClickListener { true }
        sendFavoriet?.setOnClickListener{
            // Share and delete do nothing when no item is selected.
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                multiForwardFavorite(activity!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }
        delFavorite?.setOnClickListener {
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                val favoriteIds = ArrayList<String>()
                for (f in favoriteAdapter?.selectedList!!) {
                    favoriteIds.add(f.favoriteId)
                }
                // The handler is passed so the outcome of the confirmation can come back as a
                // message code.
                showDeleteFavTips(activity, favoriteIds, handler)
            }
        }
    }

    /**
     * 当 ime 点击回删键
     */
    private fun listenImeDel() {
        // The key listener fires before the field handles the key, so empty text here means there
        // was no character left to delete and the press instead removes the selected tag.
        if (TextUtils.isEmpty(editText?.text.toString()) && !TextUtils.isEmpty(globalSearchTag)) {
            //如果全局搜索内容为空，则说明此操作为删除 标签
            changeNormalStatus()
        }
    }

    private fun search(searchValue: String) {
        // Example: typing "a" then "ab" within 200 ms posts runnables with tokens K1 and K2; when
        // the first runs, globalSearchKey is K2, so only the second queries.
        globalSearchKey = UUID.randomUUID().toString()
        searchRunnable = SearchRunnable(globalSearchKey, searchValue)
        // Only the newest runnable is kept in searchRunnable; earlier posted ones still run but
        // fail the token check.
        handler.postDelayed(searchRunnable!!, 200)
    }

    /**
     * True leaves select mode and false enters it; the current selection is cleared in both cases.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode =!normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        tvCancel?.visibility =
                if (normalStatus) View.GONE
                else View.VISIBLE
        optLayout?.visibility =
                if (normalStatus) View.GONE
                else View.VISIBLE

        if (normalStatus) {
            searchLayout?.visibility = View.VISIBLE
        } else {
            searchLayout?.visibility = View.GONE
        }
        backBtn?.visibility =
                if (normalStatus) View.VISIBLE
                else View.GONE
    }
    private fun changeNormalStatus() {
        // A fresh token makes any pending runnable or in-flight typed-search result fail its
        // check.
        globalSearchKey = UUID.randomUUID().toString()
        globalSearchTag = ""
        globalSearchValue = ""
        searchTagView?.text = ""
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        clearBtn?.visibility = View.GONE
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.GONE
        myAllTagView?.visibility = View.VISIBLE
    }

    private fun showFavorites() {
        favoriteAdapter?.setFavoritesList(favoriteList)
        resultListView?.visibility = View.VISIBLE
        nothingView?.visibility = View.GONE
        myAllTagView?.visibility = View.GONE
    }

    private fun showNoFavorites() {
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
        myAllTagView?.visibility = View.GONE
    }

    /**
     * Message codes: 6 re-runs the search and leaves select mode, 4 enters select mode, 5 carries
     * one Favorite to confirm its deletion, 2 leaves select mode, re-runs the search and
     * broadcasts a list refresh.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {

            val o = msg?.obj
            val status = msg?.what

            when (status) {

                6 -> {
                    this@FavoriteSearchDetailFragment.startSearch(globalSearchKey, globalSearchValue)

                    changeMoreViewToNormal(true)
                }
                4 -> changeMoreViewToNormal(false)

                5 -> {
                    // The cast throws if code 5 arrives without a Favorite object.
                    val it = o as Favorite
                    val favoriteIds = ArrayList<String>()
                    favoriteIds.add(it.favoriteId)
                    // Here this is the handler itself, so the deletion outcome returns to this
                    // same handleMessage.
                    showDeleteFavTips(activity, favoriteIds, this)
                }

                2 -> {
                    if (isSelectMode) {
                        //收藏视图 下是选择模式，执行退出选择模式
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }

                    this@FavoriteSearchDetailFragment.startSearch(globalSearchKey, globalSearchValue)

                    sendRefreshFavoriteListBroadcast(activity!!)
                }


            }

        }
    }


    /**
     * 外部返回后更新
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On request code 1000 with RESULT_OK the search re-runs with an empty token, which the
        // callback accepts regardless of globalSearchKey.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            this.startSearch("", globalSearchValue)

            sendRefreshFavoriteListBroadcast(activity!!)
        }


    }



    override fun onDestroy() {
        // Only the newest posted runnable is removed here.
        handler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // Returns false after leaving select mode and true after hiding the keyboard and finishing
        // the host.
        if (isSelectMode) {
            this.changeMoreViewToNormal(true)
            return false
        }
        AtworkUtil.hideInput(activity, editText)
        attachedActivity?.finish()
        return true
    }

    /**
     * Captures the token current when posted; run compares it to globalSearchKey at execution
     * time.
     */
    inner class SearchRunnable(searchKey: String, searchValue: String) : Runnable {

        var searchKey: String? = ""
        var searchValue: String? = ""

        init {
            this.searchKey = searchKey
            this.searchValue = searchValue
        }

        override fun run() {
            if (globalSearchKey == searchKey) {
                //清空之前数据
                favoriteAdapter?.clearData()
                startSearch(searchKey, searchValue)
            }
        }
    }


    /*
     * 功能：搜索收藏
     */

    private fun startSearch(searchKey: String?, searchValue: String?) {
        // Filters by the given text and by globalSearchTag as it stands at call time; the callback
        // may arrive later.
        FavoriteManager.getInstance().queryFavorites(searchKey, searchValue, globalSearchTag , object : FavoriteRepository.OnQueryFavoritesListener {
            override fun onQueryResult(key: String?, favorites: MutableList<Favorite>) {
                // A result is accepted when its echoed key matches the request and the request
                // token is either empty or still the latest. Example: a query sent with K1 is
                // dropped once typing sets K2, while one sent with an empty token is shown even
                // after further typing.
                if (searchKey == key && (TextUtils.isEmpty(searchKey) || searchKey == globalSearchKey)) {

                    // The text is recorded only once a result is accepted, so rejected searches
                    // never change what later refreshes reuse.
                    globalSearchValue = searchValue

                    if (ListUtil.isEmpty(favorites)) {
                        showNoFavorites()

                        return
                    }
                    // The returned list becomes favoriteList, so the adapter and the click
                    // handlers index the same list.
                    favoriteList = favorites
                    showFavorites()
                }
            }

        })
    }

    inner class FavoriteTagLoaderManager : LoaderManager.LoaderCallbacks<List<FavoriteTag>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            initTagData(data)
        }

        /**
         * Nothing is released on reset, so the tag panel keeps its last adapter and tag list.
         */
        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {

        }

    }

    private fun initTagData(data: List<FavoriteTag>) {

        // Tag names are loaded into allTagList, which the adapter and the click handler both read
        // by position.
        allTagList.clear()
        for (favoriteTag in data) {
            allTagList.add(favoriteTag.tagName)
        }

        // The adapter is rebuilt on every load and shares allTagList, so the list is refilled
        // before the adapter is set.
        tagAdapter = FavoriteTagAdapter(activity!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter

        // A tag click stores the tag and searches with an empty token, so the result is always
        // accepted, reusing the last accepted text; returning true consumes the click.
        allTagsFlowLayout?.setOnTagClickListener { _, position, _ ->
            globalSearchTag = allTagList[position]
            searchTagView?.text = globalSearchTag
            startSearch("", globalSearchValue)
            true
        }

    }
}
