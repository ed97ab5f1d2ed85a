/*
 * RecyclerView adapter that shows ShowListItem search results, one SearchListItemView per row. The
 * view is built with the current SearchAction and refreshed on bind with the item and mKey. A row
 * click is forwarded to the registered OnMainHandleClickListener with the bound position and item.
 * The lists passed in are used by reference, not copied.
 */
package com.selnotro.atwork.modules.robot.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction

class RobotSearchResultListAdapter : RecyclerView.Adapter<RobotSearchResultListAdapter.CommonItemViewHolder> {

    var items : ArrayList<ShowListItem>

    var context : Context

    private var mOnMainHandleClickListener: OnMainHandleClickListener? = null

    /**
     * Passed to every refreshView call. It stays "searchKey" until setKey is called, and a new key
     * only reaches rows on their next bind.
     */
    private var mKey = "searchKey"

    /**
     * Read only in onCreateViewHolder, so a change affects newly created views, not ones already
     * built.
     */
    private var mSearchAction = SearchAction.DEFAULT

    constructor(items:ArrayList<ShowListItem>, context: Context) {
        this.items = items
        this.context = context
    }

    fun setItemClickListener(itemClick: OnMainHandleClickListener) {
        this.mOnMainHandleClickListener = itemClick
    }

    interface OnMainHandleClickListener {
        fun onItemClick(position: Int, result: ShowListItem)
    }

    /**
     * Adopts the caller's list object as the adapter's own, then redraws every row.
     */
    fun updateData(items: ArrayList<ShowListItem>) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    override fun getItemCount(): Int = items.size

    fun setKey(key: String) {
        this.mKey = key
    }

    fun setSearchAction(searchAction: SearchAction) {
        this.mSearchAction = searchAction
    }

    /**
     * The old list is cleared in place, which also empties whatever list the caller handed over
     * earlier, before resultList takes its place.
     */
    fun refreshResultData(resultList: ArrayList<ShowListItem>) {
        this.items.clear()
        this.items = resultList
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommonItemViewHolder, position: Int) {
        getItemViewType(position)
        val searchItem = this.items[position]
        holder.mSearchListItemView.refreshView(searchItem, mKey)
        // The listener is looked up at click time, so one registered after binding still receives
        // clicks. The position is the value captured at this bind.
        holder.mSearchListItemView.setOnClickListener {
            if (mOnMainHandleClickListener != null) {
                mOnMainHandleClickListener!!.onItemClick(position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonItemViewHolder {
        val searchListItemView = SearchListItemView(context, mSearchAction, true)
        return CommonItemViewHolder(searchListItemView)
    }

    class CommonItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mSearchListItemView: SearchListItemView

        init {
            // Assumes the row view came from onCreateViewHolder; any other view type would throw
            // ClassCastException.
            mSearchListItemView = itemView as SearchListItemView;
        }

    }
}
