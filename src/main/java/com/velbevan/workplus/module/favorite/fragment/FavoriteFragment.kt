/*
 * Shows the user's favorites in a list with a header and a usage footer, and switches between
 * normal browsing and a multi-select mode for batch forwarding or deleting. Data arrives in two
 * stages: the loader delivers the local favorites, and its completion starts a remote fetch that
 * is given the handler. The handler is the hub. Broadcasts, deletes, popups and usage queries all
 * post one of the companion's codes to it, and it re-queries and redraws through showFavorites.
 * isSelectMode and the adapter's selectedList are shared state, and changeMoreViewToNormal resets
 * them together.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.module.favorite.FavoriteLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.velbevan.workplus.module.favorite.component.FavoriteFooter
import com.velbevan.workplus.module.favorite.component.FavoriteHeader
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.model.favorite.Favorite
import java.util.ArrayList

class FavoriteFragment : BackHandledFragment() {

    /**
     * Assigned in onAttach. onBackPressed uses it to finish the host, so reading it before
     * attachment throws.
     */
    lateinit var activity: Activity

    var rightTitle : TextView? = null
    var searchBtn : ImageView? = null
    var tvTitle : TextView? = null
    var backBtn: ImageView? = null
    var favoriteList: ListView? = null
    var noFavoriteView: View? = null
    var tvNoFavorite: TextView? = null
    var optLayout: View? = null
    var sendFavoriet: ImageButton? = null
    var delFavorite: ImageButton? = null

    var footerView: FavoriteFooter? = null
    var headerView: FavoriteHeader? = null

    var favoriteAdapter: FavoritesAdapter? = null

    /**
     * True while batch-selecting. It changes what the back button, item clicks and long clicks do.
     */
    var isSelectMode = false

    val favoriteLoaderManager = FavoriteLoaderManager()

    /**
     * Rows in the same order as the adapter. Click handlers index it with position - 1 because the
     * header occupies list position 0.
     */
    var allList: MutableList<Favorite> = ArrayList()

    /**
     * Turns the local refresh broadcast into favoriteRemoteLoadedCode, so an outside refresh takes
     * the same leave-select-mode-and-requery path as a finished remote load.
     */
    val refreshListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handler.obtainMessage(favoriteRemoteLoadedCode).sendToTarget()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment. Helpers
     * that are given this handler reply with the companion codes.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when(msg?.what) {
                // Before re-querying, deletion and remote loads leave select mode so that stale
                // selections don't point at removed rows. The handler itself is passed as the
                // reply target for the query.
                favoriteDeletedCode,favoriteRemoteLoadedCode -> {
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }
                    FavoriteManager.getInstance().queryFavorites(getActivity(), this)
                }

                favoriteQueryedCode ->{
                    allList.clear()
                    // The new list is whatever object the query put in obj, and the unchecked cast
                    // throws if it is not a MutableList. The redraw is skipped when getActivity()
                    // is null after detach.
                    allList = msg?.obj as MutableList<Favorite>
                    getActivity()?.runOnUiThread {
                        showFavorites()
                    }
                }

                favoriteShowDeleteCode -> {
                    // A single delete from the long-press popup wraps one id in a list, so it
                    // shares the batch confirmation dialog.
                    val favorite = msg?.obj as Favorite
                    val delIds = ArrayList<String>()
                    delIds.add(favorite.favoriteId)

                    showDeleteFavTips(getActivity(),delIds,this)
                }

                favoriteShowMoreCode -> {
                    // false means entering select mode.
                    changeMoreViewToNormal(false)
                }

                favoriteShowNormalCode -> {
                    changeMoreViewToNormal(true)
                }

                favoriteUsageRefreshCode -> {
                    // Usage data has changed, so only the footer is redrawn.
                    showCost()
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This adapter is replaced in onViewCreated by one built on the fragment's context.
        favoriteAdapter = FavoritesAdapter(activity)
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    /**
     * Header and footer are only constructed here. They are attached to the list in onViewCreated.
     */
    override fun findViews(v: View?) {
        val titleBar: View? = v?.findViewById(R.id.title_bar_favorite)
        rightTitle = titleBar?.findViewById(R.id.title_bar_common_right_text)
        searchBtn = titleBar?.findViewById(R.id.title_bar_common_right_img)
        searchBtn?.visibility = View.VISIBLE
        searchBtn?.setImageResource(com.prirator.R.mipmap.icon_search_dark)
        tvTitle = titleBar?.findViewById(R.id.title_bar_common_title)
        tvTitle?.setText(R.string.favorite)
        backBtn = titleBar?.findViewById(R.id.title_bar_common_back)

        favoriteList = v?.findViewById(R.id.lv_favorite_list)

        noFavoriteView = v?.findViewById(R.id.layout_no_favorite)
        tvNoFavorite = noFavoriteView?.findViewById(R.id.tv_no_groups)
        tvNoFavorite?.setText(R.string.no_favorites)

        optLayout = v?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)

        footerView = FavoriteFooter(getActivity())
        headerView = FavoriteHeader(getActivity())
        favoriteList?.setHeaderDividersEnabled(false)
        favoriteList?.setFooterDividersEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCost()
        // Header and footer are added before the adapter is set, so the list wraps the adapter
        // with them. The header then sits at position 0 and the footer after the last row.
        favoriteList?.addFooterView(footerView)
        favoriteList?.addHeaderView(headerView)
        this.favoriteAdapter = FavoritesAdapter(this.context!!)
        favoriteList?.adapter = favoriteAdapter
        registerBroadcast()
        registerListener()
        // Loader id 0. forceLoad starts loading even when initLoader hands back an existing
        // loader, so the local list is always refreshed on view creation.
        loaderManager.initLoader(0, null, favoriteLoaderManager).forceLoad()

    }

    override fun onResume() {
        super.onResume()
        UserAsyncNetService.getInstance().getCustomizationInfo(getActivity(), null)
        // Runs on every resume, so the footer numbers are refreshed whenever the screen returns.
        FavoriteManager.getInstance().getFavoriteUsage(context,handler)
    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            if (isSelectMode) {
                changeMoreViewToNormal(true)
            } else {
                onBackPressed()
            }
        }

        favoriteList?.setOnItemClickListener { _, _, position, _ ->
            // 为了排除headerView和footerView干扰
            if (position == 0 || position >= (allList.size + 1)) return@setOnItemClickListener

            // In select mode a tap updates the selection and the title count, and does not open
            // the favorite.
            val favorite = allList[position - 1]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
                showSelected()
            } else {
                showFavoriteByType(getActivity(), fragmentManager, favorite)
            }
        }

        // Always returns true, so the long click is consumed even when it is ignored on the
        // header, the footer or in select mode.
        favoriteList?.setOnItemLongClickListener { _, _, position, _ ->

            // 为了排除headerView和footerView干扰
            if (position != 0 && position < (allList.size + 1) && !isSelectMode) {

                // 非前后headerView和footerView时才responseLongClick
                val favorite = allList[position - 1]

                popupSelection(getActivity(), childFragmentManager, favorite, handler)
            }
            true
        }

        searchBtn?.setOnClickListener {
            startActivity(FavoriteSearchDetailActivity.getIntent(getActivity()))
        }

        sendFavoriet?.setOnClickListener {
            // The !! throws if the adapter is null. An empty selection does nothing.
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                multiForwardFavorite(getActivity()!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }

        delFavorite?.setOnClickListener {
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                val delIds = ArrayList<String>()
                favoriteAdapter?.selectedList!!.forEach {
                    delIds.add(it.favoriteId)
                }
                showDeleteFavTips(getActivity(), delIds, handler)
            }
        }
    }

    private fun showSelected() {
        tvTitle?.apply {
            // The title shows the current selection size through the selected_favorite_count
            // format string.
            text = String.format(getString(R.string.selected_favorite_count), favoriteAdapter?.selectedList?.size)
        }
    }

    fun showCost() {

        // Whitelisted users get no footer update at all.
        if (FavoriteShareInfo.getInstance().getFavWhiteList(getActivity())) {
            return
        }

        val totalCost = FavoriteShareInfo.getInstance().getFavTotalCost(getActivity())
        // Remaining allowance is limit minus used, for example a limit of 1000 and 250 used gives
        // 750. Nothing clamps it, so it goes negative when usage exceeds the limit.
        val leftCost = DomainSettingsManager.getInstance().userFavoriteLimit - totalCost
        footerView?.setFooterText(totalCost, leftCost)
    }

    fun changeMoreViewToNormal(normalStatus: Boolean) {
        // Both directions clear the selection, so entering select mode always starts with nothing
        // selected and the title reads a count of zero.
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(!normalStatus)
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        searchBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        if (normalStatus) {
            backBtn?.setImageResource(R.mipmap.icon_back)
        } else {
            backBtn?.setImageResource(R.mipmap.icon_remove_back)
        }
        if (normalStatus){
            tvTitle?.setText(R.string.favorite)
        }else{
            showSelected()
        }
    }

    fun showFavorites() {
        // On an empty result the empty view is shown and the adapter's old rows are dropped.
        if (allList.isEmpty()) {
            noFavoriteView?.visibility = View.VISIBLE
            favoriteAdapter?.clearData()
            return
        } else {
            noFavoriteView?.visibility = View.GONE
            favoriteAdapter?.setFavoritesList(allList)
        }
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter(ACTION_REFRESH_FAVORITE_LIST)
        // Unregistering first keeps a recreated view from registering the same receiver twice.
        // LocalBroadcastManager ignores unregistering a receiver it does not hold.
        unRegisterBroadcast()
        // Needs an attached activity, otherwise the !! throws.
        LocalBroadcastManager.getInstance(getActivity()?.applicationContext!!)
                .registerReceiver(refreshListReceiver, intentFilter)
    }

    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()?.applicationContext!!)
                .unregisterReceiver(refreshListReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for TAG_REQUEST_CODE triggers a re-query whose reply arrives as
        // favoriteQueryedCode handling through the handler.
        if (requestCode == TAG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            FavoriteManager.getInstance().queryFavorites(getActivity(), handler)
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onViewCreated.
        unRegisterBroadcast()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // In select mode, back only leaves select mode and keeps the screen open.
        if (isSelectMode){
            changeMoreViewToNormal(true)
            return false
        }

        activity.finish()
        return true
    }

    /**
     * Callbacks for loader id 0, which produces the locally stored favorites.
     */
    inner class FavoriteLoaderManager : LoaderManager.LoaderCallbacks<List<Favorite>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            return FavoriteLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<Favorite>>, favorites: List<Favorite>) {
            // Every local load also starts a remote fetch with 0, FAVORITE_FETCH_LIMIT, the stored
            // refresh time and an empty list, replying to the handler.
            FavoriteManager.getInstance().getFavoritesRemote(activity, 0, FAVORITE_FETCH_LIMIT,
                    FavoriteShareInfo.getInstance().getFavRefreshTime(getActivity()), ArrayList(), handler)

            // The ArrayList constructor copies the loader's list, so later changes to allList
            // don't touch the loader's data.
            allList = ArrayList(favorites)
            showFavorites()
        }

        override fun onLoaderReset(resetData: Loader<List<Favorite>>) {}
    }

    companion object {

        /**
         * Message codes shared between the handler and the favorite helper functions. Each one
         * must stay distinct for the when branches to pick the right action.
         */
        const val favoriteRemoteLoadedCode = 1
        const val favoriteDeletedCode = 2
        const val favoriteQueryedCode = 3
        const val favoriteShowMoreCode = 4
        const val favoriteShowDeleteCode = 5
        const val favoriteShowNormalCode = 6
        const val favoriteUsageRefreshCode = 7

        const val TAG_REQUEST_CODE = 1000

        const val ACTION_REFRESH_FAVORITE_LIST = "ACTION_REFRESH_FAVORITE_LIST"

        const val FAVORITE_FETCH_LIMIT = 100
    }
}
