/*
 * Displays a favorited video as a thumbnail only: findOtherView caches the image view, and
 * showContent decodes the thumbnail and passes the bytes, together with that view, to
 * FavoriteManager.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import org.json.JSONObject

class FavoriteVedioItem(context: Context) : FavoriteBaseItem(context) {

    var ivVideoImg: ImageView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_video
    }

    override fun findOtherView(parentView: View?) {
        ivVideoImg = parentView?.findViewById(R.id.favorite_video_img)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject) {
        val localPath = data.optString("local_file_path", "")

        // The thumbnail arrives as Base64 text in the content field. optString without a fallback
        // yields an empty string when the field is missing.
        val thumbnails = data.optString("content")

        var thumbnailBytes: ByteArray = Base64Util.decode(thumbnails)

        FavoriteManager.getInstance().initFavoriteImageContent(context, favId, "", "", thumbnailBytes, false, ivVideoImg)


    }

    override fun registerListener() {
    }

}
