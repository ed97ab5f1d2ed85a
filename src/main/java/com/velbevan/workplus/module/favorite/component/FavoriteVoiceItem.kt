/*
 * Displays a favorited voice message as its duration alone, written into the one text view of the
 * voice layout.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import org.json.JSONObject

class FavoriteVoiceItem(context: Context) : FavoriteBaseItem(context) {

    var ivVoiceText: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_voice
    }

    override fun findOtherView(parentView: View?) {
        ivVoiceText = parentView?.findViewById(R.id.favorite_voice_text)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject) {
        // A duration of 5 renders as 5 followed by a double quote. A missing or non-numeric
        // duration renders as 0.
        ivVoiceText?.text = data.optInt("duration", 0).toString() + "\""
    }

    override fun registerListener() {
    }

}
