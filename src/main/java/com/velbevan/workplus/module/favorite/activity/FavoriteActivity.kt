/*
 * Hosts a single FavoriteFragment and passes every activity result on to it after the activity's
 * own handling. getIntent builds a plain launch intent with no extras.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteActivity : SingleFragmentActivity() {


    /**
     * Kept so that onActivityResult can reach the fragment. It stays null until createFragment
     * runs, and results arriving before then are not forwarded.
     */
    var favoriteFragment: Fragment? = null

    override fun createFragment(): Fragment {
        favoriteFragment = FavoriteFragment()
        return favoriteFragment!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        favoriteFragment?.onActivityResult(requestCode,resultCode,data)
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, FavoriteActivity::class.java)
        }
    }
}
