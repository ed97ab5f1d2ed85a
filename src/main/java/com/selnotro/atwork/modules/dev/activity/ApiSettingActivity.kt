/*
 * Shows ApiSettingFragment as the sole content of a SingleFragmentActivity and offers a static
 * launcher that Java callers can use.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dev.fragment.ApiSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ApiSettingActivity : SingleFragmentActivity() {

    companion object {

        @JvmStatic
        fun startSetupApiSetting(context: Context) {
            val intent = Intent(context, ApiSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return ApiSettingFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
