package com.selnotro.atwork.modules.gesturecode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.BaseActivity

/**
 * Asks for the gesture code. As the lock (getLockIntent) a right code ends the lock and runs the waiting route;
 * otherwise it returns RESULT_OK (getIntent with a mode) or opens the given screen (getIntent with a class).
 * Too many wrong codes forbid the gesture code and send the user to the password.
 */
class GestureCodeLockActivity : BaseActivity() {

    private val isLock get() = MODE_LOCK == intent.getIntExtra(DATA_MODE, MODE_LOCK) && null == routeClass
    private val routeClass get() = intent.getSerializableExtra(ROUTE_CLASS) as Class<*>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLock) setFinishChainTag(BiometricAuthentication.TAG_BIO_AUTH_ACTION)
        val tip = TextView(this).apply { id = R.id.tv_gesture_tip; setText(R.string.draw_gesture_code) }
        val input = EditText(this).apply { id = R.id.et_gesture_code }
        val done = Button(this).apply { id = R.id.btn_gesture_done; setText(R.string.done_action) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(tip, input, done).forEach { addView(it) }
        })
        done.setOnClickListener {
            val code = input.text.toString()
            input.setText("")
            if (GestureCodeInputActivity.isGestureCodeRight(this, code)) {
                onRight()
                return@setOnClickListener
            }
            val fails = PersonalShareInfo.getInstance().getGestureCodeLockFailContinuousCount(this) + 1
            PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(this, fails)
            if (BiometricAuthenticationRouter.isGestureCodeForbidden()) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(this, routeClass)
                if (!isLock) finish()
            } else {
                tip.text = getString(R.string.gesture_code_wrong, BiometricAuthentication.MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT - fails)
            }
        }
    }

    private fun onRight() {
        PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(this, 0)
        if (isLock) {
            BaseActivity.triggerFinishChain(BiometricAuthentication.TAG_BIO_AUTH_ACTION, Activity.RESULT_OK)
            BiometricAuthenticationRouter.clear(System.currentTimeMillis())
            BiometricAuthenticationRouter.action(this)
            return
        }
        routeClass?.let { startActivity(Intent(this, it)) } ?: setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        if (!isLock) super.onBackPressed()
    }

    companion object {
        private const val DATA_MODE = "DATA_MODE"
        private const val ROUTE_CLASS = "action_route_class"
        private const val MODE_LOCK = 0

        @JvmStatic
        fun getLockIntent(context: Context): Intent = Intent(context, GestureCodeLockActivity::class.java)

        @JvmStatic
        fun getIntent(activity: Activity?, routeClass: Class<*>): Intent =
            Intent(activity, GestureCodeLockActivity::class.java).putExtra(ROUTE_CLASS, routeClass)

        @JvmStatic
        fun getIntent(activity: Activity?, mode: Int): Intent =
            Intent(activity, GestureCodeLockActivity::class.java).putExtra(DATA_MODE, mode)
    }
}
