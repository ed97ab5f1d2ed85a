/*
 * Base row view for one favorite. The constructor inflates the subclass's layout, finds the
 * source, date, tag-icon and select-checkbox views that every row shares, then calls findOtherView
 * and then registerListener. setFavorite fills the shared views from a Favorite and passes its
 * data, parsed as JSON, to the subclass's showContent. showSelect and setChecked control the
 * checkbox during selection.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.model.favorite.Favorite

import java.text.SimpleDateFormat

import org.json.JSONObject

abstract class FavoriteBaseItem(ctx: Context) : RelativeLayout(ctx) {
    var favoriteItem: View? = null
    var tvSource: TextView? = null
    var tvDate: TextView? = null
    var ivFavoriteTag: ImageView? = null
    var cbToggle: CheckBox? = null

    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // When inflate is given this as root, it attaches the layout to this view and returns this
        // view, so favoriteItem is the row itself rather than a child.
        favoriteItem = inflater.inflate(getFavoriteLayout(), this)
        tvSource = favoriteItem?.findViewById(R.id.favorite_srouce)
        tvDate = favoriteItem?.findViewById(R.id.favorite_date)
        ivFavoriteTag = favoriteItem?.findViewById(R.id.favorite_tag_icon)
        cbToggle = favoriteItem?.findViewById(R.id.favorite_select_toggle)

        findOtherView(favoriteItem)

        registerListener()
    }

    abstract fun getFavoriteLayout(): Int

    abstract fun findOtherView(parentView: View?)

    abstract fun registerListener()

    abstract fun showContent(context: Context, favId: String, data: JSONObject)

    fun setFavorite(context: Context, favorite: Favorite) {
        // A favorite with no source throws here, before any view has been updated.
        setSource(favorite.source ?: throw NullPointerException())
        setDate(context, favorite.date)
        val hasTag = favorite.tags.isNotEmpty()
        showTagIcon(hasTag)

        // favorite.data must be a JSON object string; otherwise JSONObject throws, after the
        // source, date and tag icon have already been set.
        val favoriteData = JSONObject(favorite.data)
        showContent(context, favorite.favoriteId, favoriteData)
    }

    private fun setSource(source: String) {
        tvSource?.text = source
    }

    private fun setDate(context: Context, date: Long) {
        // DateFormat.format treats the Long as epoch milliseconds, and TimeUtil supplies the
        // pattern for this context.
        tvDate?.text = SimpleDateFormat(TimeUtil.getTimeFormat3(context)).format(date)
    }

    private fun showTagIcon(show: Boolean) {
        ivFavoriteTag?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showSelect(show: Boolean) {
        cbToggle?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setChecked(isCheck: Boolean) {
        cbToggle?.isChecked = isCheck
    }
}
