package com.selnotro.atwork.modules.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.ad.activity.StartAdActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The main screen, in its plainest form: it greets the logged-in user. The launcher opens it: a user not logged in
 * goes to the login screen instead, and as the app starts the start page opens over it once.
 */
class MainActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!LoginUserInfo.getInstance().isLogin(this)) {
            startActivity(LoginWithAccountActivity.getClearTaskIntent(this))
            finish()
            return
        }
        setContentView(TextView(this).apply {
            id = R.id.tv_main_user
            text = getString(R.string.main_welcome, LoginUserInfo.getInstance().getLoginUserName(this@MainActivity))
        })
        if (Intent.ACTION_MAIN == intent.action && null == savedInstanceState) {
            startActivity(StartAdActivity.getIntent(this))
        }
    }

    companion object {
        const val TAG = "MainActivity"
    }
}
