/*
 * Shows one favorite in a FavoriteDetailFragment. getIntent stores the Favorite under
 * ARGUMENT_FAVORITE, and createFragment hands the whole intent extras bundle to the fragment as
 * its arguments, so the favorite reaches the fragment under that key.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.favorite.Favorite

class FavoriteDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {

        val fragment = FavoriteDetailFragment()
        fragment.arguments = intent.extras
        return fragment

    }

    companion object{
        const val ARGUMENT_FAVORITE = "ARGUMENT_FAVORITE"

        fun getIntent(context: Context?,favorite: Favorite): Intent {
            val intent = Intent(context, FavoriteDetailActivity::class.java)
            intent.putExtra(ARGUMENT_FAVORITE,favorite)
            return intent
        }
    }
}
