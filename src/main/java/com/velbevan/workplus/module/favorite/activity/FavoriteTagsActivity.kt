/*
 * Opens the tag screen for one favorite. getIntent stores the Favorite under
 * FavoriteTagFragment.ARG_TAGS, and createFragment gives the intent extras to a new
 * FavoriteTagFragment as its arguments.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteTagFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite

class FavoriteTagsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val bundle = intent.extras
        val favoriteTagFragment = FavoriteTagFragment()
        favoriteTagFragment.arguments = bundle
        return favoriteTagFragment
    }

    companion object{
        fun getIntent(context: Context?, favorite: Favorite): Intent {
            val intent= Intent(context,FavoriteTagsActivity::class.java)
            intent.putExtra(FavoriteTagFragment.ARG_TAGS,favorite)
            return intent
        }
    }

    override fun onDestroy() {
        // hideInput is called before super.onDestroy, so it runs before the activity's own
        // teardown begins.
        AtworkUtil.hideInput(this)
        super.onDestroy()
    }
}
