package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.auth.model.IdmResult
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BaseActivity

/** Log in with account and password (and the secure code once the server asks for it); on success the main screen opens. */
open class LoginWithAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = EditText(this).apply { id = R.id.et_login_account; setHint(R.string.login_account) }
        val password = EditText(this).apply { id = R.id.et_login_password; setHint(R.string.please_input_password) }
        // shown once the server asks for a secure code; what is typed there goes with every attempt
        val secureCode = EditText(this).apply {
            id = R.id.etSecureCode; setHint(R.string.secure_code); inputType = InputType.TYPE_CLASS_NUMBER; visibility = View.GONE
        }
        val tip = TextView(this).apply { id = R.id.tv_login_tip }
        val login = Button(this).apply { id = R.id.btn_login; setText(R.string.login) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(account, password, secureCode, login, tip).forEach { addView(it) }
        })
        login.setOnClickListener {
            LoginAsyncNetService(this).login(account.text.toString(), password.text.toString(), secureCode.text.toString(), object : LoginNetListener {
                override fun loginSuccess(userId: String) {
                    startActivity(Intent(this@LoginWithAccountActivity, MainActivity::class.java))
                    finish()
                }

                override fun idmLoginResult(result: IdmResult?) {}

                override fun loginDeviceNeedAuth(loginDeviceNeedAuthResult: LoginDeviceNeedAuthResult?) {
                    tip.text = getString(R.string.login_failed, LoginAsyncNetService.CODE_DEVICE_NEED_AUTH)
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    if (errorCode == LoginAsyncNetService.CODE_SECURE_CODE_NEEDED) {
                        secureCode.visibility = View.VISIBLE
                    }
                    tip.text = getString(R.string.login_failed, errorCode)
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun getClearTaskIntent(context: Context): Intent = Intent(context, LoginWithAccountActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
