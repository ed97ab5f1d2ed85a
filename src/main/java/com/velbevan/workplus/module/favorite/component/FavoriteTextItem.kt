/*
 * Displays a favorited plain-text entry by writing the data's content field into the single text
 * view of the text layout. No listeners are registered.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import org.json.JSONObject

class FavoriteTextItem(context: Context) : FavoriteBaseItem(context) {

    var ivText: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_text
    }

    override fun findOtherView(parentView: View?) {
        ivText = parentView?.findViewById(R.id.favorite_text)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject) {
        // A missing content field shows as an empty string.
        ivText?.text = data.optString("content", "")
    }

    override fun registerListener() {
    }


}
