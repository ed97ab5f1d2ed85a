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
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.support.BaseActivity

/**
 * Sets a new gesture code: the dots' sequence (1 to 9, at least 4) drawn twice alike; then RESULT_OK.
 */
class GestureCodeInputActivity : BaseActivity() {

    private var first: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
            when {
                !isLegal(code) -> tip.setText(R.string.gesture_code_too_short)
                null == first -> { first = code; tip.setText(R.string.draw_gesture_code_again) }
                first != code -> { first = null; tip.setText(R.string.gesture_code_not_same) }
                else -> {
                    saveGestureCode(this, code)
                    PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(this, 0)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    companion object {
        private const val SP_FILE = "gesture_code"

        @JvmStatic
        fun getIntent(activity: Activity?, loginedAction: Boolean = false): Intent =
            Intent(activity, GestureCodeInputActivity::class.java).putExtra("loginedAction", loginedAction)

        internal fun isLegal(code: String) = code.length >= 4 && code.all { it in '1'..'9' } && code.toSet().size == code.length

        private fun key(context: Context) = "code_" + LoginUserInfo.getInstance().getLoginUserId(context)

        @JvmStatic
        fun saveGestureCode(context: Context, code: String) {
            context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(key(context), MD5Utils.encoderByMd5(code)).apply()
        }

        internal fun isGestureCodeRight(context: Context, code: String): Boolean =
            MD5Utils.encoderByMd5(code) == context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(key(context), null)
    }
}
