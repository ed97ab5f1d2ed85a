/*
 * Shows DevSettingFragment as the sole content of a SingleFragmentActivity and offers a static
 * launcher that Java callers can use.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dev.fragment.DevSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DevSettingActivity : SingleFragmentActivity() {

    companion object {

        @JvmStatic
        fun startSetupDevSetting(context: Context) {
            val intent = Intent(context, DevSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return DevSettingFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
