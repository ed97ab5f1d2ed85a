/*
 * Shows the favorites of one FavoriteType as a list and switches between a normal mode and a batch
 * select mode. The first load runs through SearchByTypeLoader. Later reloads go through
 * FavoriteManager, passing the handler, whose case 3 shows the result. Menus and dialogs report
 * back to the same handler through message codes: 2 means favorites changed, 4 and 6 enter and
 * leave select mode, and 5 asks before deleting one favorite. changeMoreViewToNormal is the only
 * place that flips isSelectMode and swaps the title bar for the batch bar.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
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
import com.velbevan.workplus.module.favorite.FavoriteSearchLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteSearchByTypeFragment: BackHandledFragment() {

    var activity: Activity? = null

    var searchedList: ListView? = null

    var nothingView: View? = null

    var nothingTv: TextView? = null

    /**
     * List click positions index into this list. Only showContent replaces it, and only with
     * non-empty data, so an empty result keeps the old entries while the list is hidden.
     */
    var favoriteList: List<Favorite> = ArrayList()

    var favoriteAdapter: FavoritesAdapter? = null

    var favoriteType: FavoriteType? = null

    var titleTv: TextView? = null
    var backBtn: ImageView? = null
    var tvCancel: TextView? = null
    var optLayout: View? = null
    var delFavorite: ImageButton? = null
    var sendFavoriet: ImageButton? = null

    /**
     * The click handlers, the long-click handler and onBackPressed all read this to choose their
     * behaviour.
     */
    var isSelectMode = false

    /**
     * The callbacks read favoriteType when the loader is created, so the loader must be started
     * only after initData has set it.
     */
    var favoriteSearchLoader = SearchByTypeLoader()

    /**
     * Kept so that onBackPressed can finish the host activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_type_search_fragment, container, false)
    }

    override fun findViews(view: View?) {
        // Every lookup goes through the nullable view, and casts to nullable types give null
        // rather than throwing when the view is null.
        searchedList = view?.findViewById(R.id.searched_list) as ListView?
        nothingView = view?.findViewById(R.id.layout_no_favorite)
        nothingTv = (nothingView?.findViewById(R.id.tv_no_groups) as TextView?)
        nothingTv?.setText(getString(R.string.no_favorites))
        backBtn = view?.findViewById(R.id.title_bar_common_back) as ImageView?
        titleTv = view?.findViewById(R.id.title_bar_common_title) as TextView?
        tvCancel = view?.findViewById(R.id.title_bar_common_left_title) as TextView?
        tvCancel?.setText(R.string.cancel)
        optLayout = view?.findViewById(R.id.batch_opt_layout)
        // Both batch buttons sit inside optLayout, so they can only be tapped while select mode
        // shows that layout.
        sendFavoriet = (optLayout?.findViewById(R.id.share_favorites) as ImageButton?)
        delFavorite = (optLayout?.findViewById(R.id.delete_favorites) as ImageButton?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData creates the adapter before registerListener, because the batch button handlers
        // dereference favoriteAdapter with !!.
        initData()
        registerListener()
    }

    private fun initData() {
        // A non-null cast, so the fragment must be given this argument; without it this line
        // throws.
        favoriteType = arguments?.get(ARGUMENT_FAVORITE_TYPE) as FavoriteType
        favoriteType?.let {
            when (it) {
                // Images and videos share one title. Any type not listed here leaves the title
                // unchanged.
                FavoriteType.IMAGE, FavoriteType.VIDEO -> {
                    titleTv?.text = getString(R.string.favorite_image_and_video)
                }
                FavoriteType.CHAT_RECODE -> {
                    titleTv?.text = getString(R.string.session_multipart_chat)
                }
                FavoriteType.TEXT -> {
                    titleTv?.text = getString(R.string.common_text)
                }
                FavoriteType.FILE -> {
                    titleTv?.text = getString(R.string.file)
                }
                FavoriteType.VOICE -> {
                    titleTv?.text = getString(R.string.audio3)
                }
                FavoriteType.LINK -> {
                    titleTv?.text = getString(R.string.message_type_link)
                }
            }
        }

        favoriteAdapter = FavoritesAdapter(context!!)
        searchedList?.adapter = favoriteAdapter
        // forceLoad starts the query at once, and the result reaches showContent through
        // SearchByTypeLoader.onLoadFinished.
        loaderManager.initLoader(0, null, favoriteSearchLoader).forceLoad()
    }

    private fun registerListener() {
        backBtn?.setOnClickListener { onBackPressed() }
        // In select mode a tap toggles selection in the adapter; otherwise it opens the favorite.
        searchedList?.setOnItemClickListener { _, _, position, _ ->
            val favorite: Favorite = favoriteList[position]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
            } else {
                showFavoriteByType(getActivity(), fragmentManager, favorite)
            }
        }
        // Returning true consumes the long press even in select mode, where it does nothing, so no
        // item click follows it.
        searchedList?.setOnItemLongClickListener { _, _, position, _ ->
            if (!isSelectMode) {
                val favorite: Favorite = favoriteList[position]
                popupSelection(getActivity(), childFragmentManager, favorite, handler)
            }
            true
        }
        // These empty listeners consume taps and long presses on the batch bar so they do not
        // reach the views beneath it.
        optLayout?.setOnClickListener { }
        optLayout?.setOnLongClickListener { true }
        sendFavoriet?.setOnClickListener {
            // An empty selection makes this button do nothing; the delete button below follows the
            // same rule.
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                multiForwardFavorite(getActivity()!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }
        delFavorite?.setOnClickListener {
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                val ids: MutableList<String> = arrayListOf()
                for(favorite in favoriteAdapter?.selectedList!!) {
                    ids.add(favorite.favoriteId)
                }
                showDeleteFavTips(getActivity(), ids, handler)
            }
        }
        tvCancel?.setOnClickListener { changeMoreViewToNormal(true) }
    }

    /**
     * Clears the selection in both directions. For example, false sets isSelectMode to true, shows
     * cancel and the batch bar, and hides the back button and title. true does the reverse.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        tvCancel?.visibility = if(normalStatus) View.GONE else View.VISIBLE
        optLayout?.visibility = if(normalStatus) View.GONE else View.VISIBLE
        backBtn?.visibility = if(normalStatus) View.VISIBLE else View.GONE
        titleTv?.visibility = if(normalStatus) View.VISIBLE else View.GONE
    }

    /**
     * The result arrives asynchronously as message 3 on the handler, not as a return value.
     */
    private fun research() {
        FavoriteManager.getInstance().queryFavoriteByType(getActivity(), favoriteType, handler)
    }

    /**
     * Missing or empty data shows the empty view and leaves favoriteList and the adapter
     * unchanged.
     */
    private fun showContent(data: List<Favorite>?) {
        if (ListUtil.isEmpty(data)) {
            showNoFavorite()
            return
        }

        this.favoriteList = data as MutableList<Favorite>
        favoriteAdapter?.setFavoritesList(data)
        searchedList?.visibility = View.VISIBLE
        nothingView?.visibility = View.GONE
    }

    private fun showNoFavorite() {
        searchedList?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
    }

    /**
     * Message codes are shared with popupSelection, multiForwardFavorite and showDeleteFavTips,
     * which receive this handler.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // query result
                3 -> {
                    showContent(msg?.obj as MutableList<Favorite>)
                }
                // favorites changed: leave select mode and reload
                2 -> {
                   if (isSelectMode) {
                       changeMoreViewToNormal(true)
                       favoriteAdapter?.selectedList?.clear()
                   }
                    // Reloads this list and broadcasts, so other favorite lists refresh as well.
                    research()
                    sendRefreshFavoriteListBroadcast(getActivity()!!)
                }
                // ask before deleting a single favorite
                5 -> {
                    val favorite = msg?.obj as Favorite
                    val ids: MutableList<String> = arrayListOf()
                    ids.add(favorite.favoriteId)
                    // Passing this handler means a confirmed delete comes back here as message 2
                    // and triggers a reload.
                    showDeleteFavTips(getActivity(), ids, this)
                }
                // enter select mode
                4 -> {
                    changeMoreViewToNormal(false)
                }
                // leave select mode
                6 -> {
                    changeMoreViewToNormal(true)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After a successful result for request 1000, the list reloads and broadcasts like
            // message 2, but select mode is left as it is.
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    research()
                    sendRefreshFavoriteListBroadcast(getActivity()!!)
                }
            }
        }
    }

    /**
     * In select mode back only leaves select mode and returns false. Otherwise it finishes the
     * host activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }
        activity?.finish()
        return true
    }

    inner class SearchByTypeLoader: LoaderManager.LoaderCallbacks<List<Favorite>> {
        override fun onCreateLoader(id: Int, args: Bundle?): androidx.loader.content.Loader<List<Favorite>> {
            return FavoriteSearchLoader(context!!, favoriteType)
        }

        override fun onLoadFinished(loader: androidx.loader.content.Loader<List<Favorite>>, data: List<Favorite>?) {
            showContent(data)
        }

        /**
         * Nothing to release here; the adapter keeps showing the last list.
         */
        override fun onLoaderReset(loader: androidx.loader.content.Loader<List<Favorite>>) {
        }
    }

    companion object {

        /**
         * Bundle key for the FavoriteType argument that initData reads.
         */
        const val ARGUMENT_FAVORITE_TYPE = "ARGUMENT_FAVORITE_TYPE"
    }
}
