/*
 * Image row: collects the media id, thumbnail media id, GIF flag and preview bytes for one
 * favorite. It then hands them, with the image view, to FavoriteManager.initFavoriteImageContent,
 * which fills the view.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.velbevan.cache.FavoriteCache
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.w6s.model.favorite.Favorite

import org.json.JSONObject

class FavoriteImageItem(context: Context) : FavoriteBaseItem(context) {
    var ivFavoriteImg: ImageView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_image
    }

    override fun findOtherView(parentView: View?) {
        ivFavoriteImg = parentView?.findViewById(R.id.favorite_img)
    }

    override fun registerListener() {
    }

    override fun showContent(context: Context, favid: String, data: JSONObject) {
        // "media_id" identifies the full image; if it is missing, an empty string is passed on.
        val fileUrl: String = data.optString("media_id", "")
        var previewImage: ByteArray? = null
        // Preview source order: the thumbnail of the cached favorite's message first. If there is
        // no cached favorite or no thumbnail, the "content" field's Base64 thumbnail is decoded.
        val favoriteCache: Favorite? = FavoriteCache.getInstance().getFavoriteCache(favid)
        // The cache lookup uses the favorite id passed in, and the thumbnail lookup then uses the
        // cached favorite's messageId.
        if (favoriteCache != null) {
            previewImage = ImageShowHelper.getThumbnailImage(context, favoriteCache.messageId)
        }
        if (previewImage == null) {
            previewImage = Base64Util.decode(data.optString("content"))
        }

        // A missing "thumbnail_media_id" is also passed on as an empty string.
        val thumbnail: String = data.optString("thumbnail_media_id", "")
        // Only is_gif equal to 1 means GIF; 0, any other number, or a missing field gives false.
        val isGif: Boolean = data.optInt("is_gif", 0) == 1

        FavoriteManager.getInstance().initFavoriteImageContent(context, favid, fileUrl, thumbnail, previewImage, isGif, ivFavoriteImg)
    }
}
