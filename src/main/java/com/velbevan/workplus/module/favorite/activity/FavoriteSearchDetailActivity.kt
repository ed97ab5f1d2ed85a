/*
 * Hosts a FavoriteSearchDetailFragment for free-text search within favorites and forwards activity
 * results to it. Unlike the other hosts, it gives the fragment no arguments, and getIntent adds no
 * extras.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 收藏内模糊搜索
 */
class FavoriteSearchDetailActivity : SingleFragmentActivity() {

    /**
     * Null until createFragment runs; until then onActivityResult forwards nothing.
     */
    var fragment : FavoriteSearchDetailFragment ?= null

    override fun createFragment(): Fragment {

        fragment = FavoriteSearchDetailFragment()
        return  fragment!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode,resultCode,data)
    }

    companion object{
        const val ARGUMENT_FAVORITE_SEARCH_TYPE = "ARGUMENT_FAVORITE_SEARCH_TYPE"

        fun getIntent(context: Context?): Intent {
            return Intent(context, FavoriteSearchDetailActivity::class.java)
        }
    }
}
