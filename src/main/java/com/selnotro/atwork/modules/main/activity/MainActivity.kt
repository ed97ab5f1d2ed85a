package com.selnotro.atwork.modules.main.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/** The main screen, in its plainest form: the logged-in user's name. */
class MainActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = LoginUserInfo.getInstance().getLoginUserName(this@MainActivity) })
    }

    companion object {
        const val TAG = "MainActivity"
    }
}
