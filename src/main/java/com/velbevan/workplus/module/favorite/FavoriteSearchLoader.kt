/*
 * Runs a favorites query filtered by type on a background thread and returns the result without
 * updating the favorites cache, unlike FavoriteLoader.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteSearchLoader(context: Context, val favoriteType: FavoriteType?) : AsyncTaskLoader<List<Favorite>>(context) {

    override fun loadInBackground(): List<Favorite> {
        // favoriteType may be null and is passed to the repository unchanged.
        val list = FavoriteRepository.getInstance().queryFavoritesByType(favoriteType)
        return list
    }
}
