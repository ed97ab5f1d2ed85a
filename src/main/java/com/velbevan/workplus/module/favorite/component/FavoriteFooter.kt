/*
 * Footer view that puts the storage used by favorites and the space left into the fav_total_cost
 * string, with both values formatted as file sizes.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.utils.FileHelper

class FavoriteFooter(context: Context?) : LinearLayout(context) {
    var footer: View? = null
    var footerText: TextView? = null
    init {
        // A null context makes this cast throw, so the footer needs a non-null context.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        footer = inflater.inflate(R.layout.view_favorite_footer, this)
        footerText = footer?.findViewById(R.id.favorite_cost_view)
    }

    fun setFooterText(cost: Long, left: Long) {
        // cost fills the string's first placeholder and left fills the second.
        val str = String.format(
                context.getString(R.string.fav_total_cost),
                FileHelper.getFileSizeStr(cost),
                FileHelper.getFileSizeStr(left))
        footerText?.text = str
    }
}
