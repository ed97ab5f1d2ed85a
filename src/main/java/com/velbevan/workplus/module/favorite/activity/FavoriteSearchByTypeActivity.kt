/*
 * Hosts a FavoriteSearchByTypeFragment that searches favorites of one FavoriteType. getIntent
 * stores the type under a literal key, createFragment passes the intent extras on as the
 * fragment's arguments, and activity results are forwarded to the held fragment.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchByTypeFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.FavoriteType

/**
 * 根据收藏类型进行搜索
 */
class FavoriteSearchByTypeActivity : SingleFragmentActivity(){

    var fragment : FavoriteSearchByTypeFragment ?= null

    override fun createFragment(): Fragment {
        val bundle = intent.extras

        fragment = FavoriteSearchByTypeFragment()
        fragment?.arguments = bundle
        return fragment!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode,resultCode,data)
    }

    companion object{

        fun getIntent(context: Context?,searchType: FavoriteType): Intent {
            val intent = Intent(context,FavoriteSearchByTypeActivity::class.java)
            // The key is a plain literal rather than a shared constant, so any code reading the
            // type must use exactly this string.
            intent.putExtra("ARGUMENT_FAVORITE_TYPE",searchType)
            return intent
        }
    }
}
