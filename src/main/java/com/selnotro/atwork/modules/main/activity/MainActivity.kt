package com.selnotro.atwork.modules.main.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/** The main screen, in its plainest form: it greets the logged-in user. */
class MainActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            id = R.id.tv_main_user
            text = getString(R.string.main_welcome, LoginUserInfo.getInstance().getLoginUserName(this@MainActivity))
        })
    }

    companion object {
        const val TAG = "MainActivity"
    }
}
