package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

/** The account login screen shown where face login is on. */
class AccountLoginActivity : LoginWithAccountActivity() {
    companion object {
        @JvmStatic
        fun getLoginIntent(context: Context): Intent = Intent(context, AccountLoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
