/*
 * Backs a list of favorites. It holds the current list, a select-mode flag and the favorites
 * chosen for batch management, and asks FavoriteItemBuild for a typed item view per favorite. Each
 * setter calls notifyDataSetChanged so the list redraws with the new data, mode or check marks.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.velbevan.workplus.module.favorite.component.FavoriteItemBuild
import com.w6s.model.favorite.Favorite

class FavoritesAdapter(ctx: Context) : BaseAdapter() {
    var favorites : MutableList<Favorite> ?= null
    var selectable : Boolean = false

    val context = ctx

    val selectedList = mutableListOf<Favorite>()

    /**
     * An empty list is ignored and the old data stays on screen; call clearData to empty the
     * adapter instead.
     */
    fun setFavoritesList(favoriteList : MutableList<Favorite>?) {

        if (favoriteList!!.isEmpty()) {
            return;
        }

        this.favorites = favoriteList

        notifyDataSetChanged()
    }

    fun setSelectMode(selectable : Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    /**
     * 清空Adapter
     */
    fun clearData(){
        this.favorites = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * 批量管理模块 选择收藏
     */
    fun setSelectFavorite(favorite: Favorite){
        // Toggles the favorite in selectedList by equals, so a favorite selected twice ends up
        // unchecked.
        if(selectedList.contains(favorite)){
            selectedList.remove(favorite)
        }else{
            selectedList.add(favorite)
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val favorite = getItem(position)
        // A new view is requested from FavoriteItemBuild on every call, and convertView is not
        // reused. The view is then filled, shown or hidden as a checkbox, and checked according to
        // selectedList.
        val returnView = FavoriteItemBuild.instance.getItemView(context,favorite)

        returnView.setFavorite(context, favorite)
        returnView.showSelect(selectable)
        returnView.setChecked(selectedList.contains(favorite))
        return returnView
    }

    override fun getItem(position: Int): Favorite {
        return favorites!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so the same favorite gets a new id when the list shifts.
        return position.toLong()
    }

    override fun getCount(): Int {
        if (null == favorites) {
            return 0
        }

        return favorites!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from FavoriteItemBuild and must fall in 0 until getViewTypeCount,
        // which is FavoriteItemBuild.totalItem.
        return FavoriteItemBuild.instance.getItemId(getItem(position))
    }

    override fun getViewTypeCount(): Int {
        return FavoriteItemBuild.totalItem
    }
}
