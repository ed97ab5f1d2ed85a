package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.face.FaceBizInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.threadGear.AsyncTaskThreadPool

/** The face login agreement: agreeing signs it on the backend and returns RESULT_OK. */
class LoginSignAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val agree = Button(this).apply { id = R.id.btn_agree; setText(R.string.agree_face_agreement) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@LoginSignAgreementActivity).apply { setText(R.string.face_agreement) })
            addView(agree)
        })
        agree.setOnClickListener {
            val url = String.format(UrlConstantManager.getInstance().faceBioAgreementUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(this))
            AsyncTaskThreadPool.getInstance().execute {
                val result = HttpURLConnectionComponent.getInstance().postHttp(url, "{}")
                runOnUiThread {
                    if (result.isRequestSuccess) {
                        setResult(Activity.RESULT_OK, Intent().putExtra(INTENT_FACE_AGREEMENT_INFO, intent.getParcelableExtra<FaceBizInfo>(INTENT_FACE_AGREEMENT_INFO)))
                        finish()
                    } else {
                        ErrorHandleUtil.handleError(result.statusCode, result.error)
                    }
                }
            }
        }
    }

    companion object {
        const val INTENT_FACE_AGREEMENT_INFO = "INTENT_FACE_AGREEMENT_INFO"

        @JvmStatic
        fun getFaceProtocolIntent(activity: Activity, faceBizInfo: FaceBizInfo?): Intent =
            Intent(activity, LoginSignAgreementActivity::class.java).putExtra(INTENT_FACE_AGREEMENT_INFO, faceBizInfo)
    }
}
