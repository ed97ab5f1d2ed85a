/*
 * Displays a favorited link: getFavoriteLayout supplies the link layout to FavoriteBaseItem,
 * findOtherView caches its image and two text views, and showContent fills them from the nested
 * share_message object, loading the image with options from getRectOptions.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions
import org.json.JSONObject

class FavoriteLinkItem(context: Context) : FavoriteBaseItem(context) {

    var ivLinkImg: ImageView? = null
    var tvLinkTitle: TextView? = null
    var tvLinkSummary: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_link
    }

    override fun findOtherView(parentView: View?) {
        ivLinkImg = parentView?.findViewById(R.id.favorite_link_img)
        tvLinkTitle = parentView?.findViewById(R.id.favorite_link_title)
        tvLinkSummary = parentView?.findViewById(R.id.favorite_link_summy)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject) {
        // If share_message is missing or is not an object, the let block is skipped and all three
        // views keep whatever they showed before. Missing fields inside it become empty strings.
        val shareMessage = data.optJSONObject("share_message")

        shareMessage?.let {
            val avatar = it.optString("avatar", "")
            ImageCacheHelper.displayImage(avatar, ivLinkImg, getRectOptions())
            tvLinkTitle?.text = it.optString("title", "")
            tvLinkSummary?.text = it.optString("summary", "")
        }
    }

    override fun registerListener() {
    }

    /**
     * Builds a new options object on each call, with disk and memory caching on. The same
     * default_link drawable is shown while loading, for an empty URI and when loading fails.
     */
    fun getRectOptions(): DisplayImageOptions {
        val builder: DisplayImageOptions.Builder = DisplayImageOptions.Builder()
        builder.cacheOnDisk(true)
        builder.cacheInMemory(true)
        builder.showImageOnLoading(R.mipmap.default_link)
        builder.showImageForEmptyUri(R.mipmap.default_link)
        builder.showImageOnFail(R.mipmap.default_link)
        return builder.build()
    }
}
