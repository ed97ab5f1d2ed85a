/*
 * Hosts RobotSwitchFragment as the single fragment of a SingleFragmentActivity, and getIntent
 * builds the explicit intent used to open it.
 */
package com.selnotro.atwork.modules.robot.activity

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.modules.robot.fragment.RobotSwitchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RobotSwitchActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, RobotSwitchActivity::class.java)
        }
    }

    override fun createFragment(): androidx.fragment.app.Fragment = RobotSwitchFragment()


}
