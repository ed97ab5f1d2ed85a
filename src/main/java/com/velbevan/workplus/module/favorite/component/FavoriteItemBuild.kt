/*
 * Maps a favorite's type string to a list row. getItemId returns a numeric view type, and
 * getItemView builds the matching FavoriteBaseItem subclass. Both check the types in the same
 * order, so an id always matches the view built for it.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context

import com.w6s.model.favorite.Favorite

class FavoriteItemBuild {
    companion object {
        /**
         * The ids run from 0 to 5, and totalItem is the number of distinct ids that getItemId can
         * return.
         */
        val linkItem = 0
        var fileItem = 1
            private set
        var vedioItem = 2
            private set
        var imageItem = 3
            private set
        var voiceItem = 4
            private set
        var textItem = 5
            private set
        var totalItem = 6
            private set

        val instance = FavoriteItemBuild()
    }

    fun getItemId(favorite: Favorite): Int {
        // A null type becomes "", which, like any unlisted type, falls through to the text row.
        val type: String = favorite.type ?: ""
        // Matching is exact and case-sensitive. For example, "VIDEO" gives 2, while "image" or
        // null gives 5.
        if ("SHARE" == type) {
            return linkItem
        } else {
            if ("FILE" == type) {
                return fileItem
            } else if ("VIDEO" == type) {
                return vedioItem
            } else if ("IMAGE" == type) {
                return imageItem
            } else if ("VOICE" == type) {
                return voiceItem
            }
            return textItem
        }
    }
    fun getItemView(context: Context, favorite: Favorite): FavoriteBaseItem {
        val type: String = favorite.type ?: ""
        // Branches follow getItemId's order. For example, "VIDEO" builds FavoriteVedioItem (id 2),
        // and an unknown type builds FavoriteTextItem (id 5).
        if ("SHARE" == type) {
            return FavoriteLinkItem(context)
        } else if ("FILE" == type) {
            return FavoriteFileItem(context)
        } else if ("VIDEO" == type) {
            return FavoriteVedioItem(context)
        } else if ("IMAGE" == type) {
            return FavoriteImageItem(context)
        } else if ("VOICE" == type) {
            return FavoriteVoiceItem(context)
        }
        return FavoriteTextItem(context)
    }


}
