/*
 * Queries all favorites on a background thread and writes the same list into the shared favorites
 * cache before returning it to the loader's callbacks.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.cache.FavoriteCache
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.model.favorite.Favorite

class FavoriteLoader(context: Context) : AsyncTaskLoader<List<Favorite>>(context) {

    override fun loadInBackground(): List<Favorite>? {
        val list = FavoriteRepository.getInstance().queryFavorites()
        // Each load replaces the cached favorites with this result.
        FavoriteCache.getInstance().setFavoritesCache(list)
        return list
    }
}
