/*
 * Fetches every favorite tag from the repository on a background thread and delivers the list
 * through the loader callbacks, without caching it.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.model.favorite.FavoriteTag

class FavoriteTagLoader(context: Context) : AsyncTaskLoader<List<FavoriteTag>>(context) {

    override fun loadInBackground(): List<FavoriteTag> {
        val list = FavoriteRepository.getInstance().queryFavoriteTags()
        return list
    }
}
