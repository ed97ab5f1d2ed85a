/*
 * Asks the user to re-enter their login password and reports the outcome to the hosting activity
 * as its result. The title bar's right text acts as the confirm button. Its click compares the
 * field's text with the password in LoginUserInfo's basic login record, shows a toast and records
 * RESULT_OK or RESULT_CANCELED in returnResultCode. Every exit goes through onBackPressed, which
 * passes that code to the activity and finishes it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkToast

class FaceBioValidPasswordFragment : BackHandledFragment() {

    private lateinit var tvTitle: TextView

    private lateinit var ivBack: ImageView

    private lateinit var tvValid: TextView

    private lateinit var edPwd: EditText

    /**
     * Starts at 0, which equals Activity.RESULT_CANCELED, so leaving before a successful check
     * reports cancellation.
     */
    var returnResultCode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_face_bio_valid_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI and registerListener use lateinit views, so findViews must have bound them first,
        // or an UninitializedPropertyAccessException is thrown.
        initUI()

        registerListener()
    }

    override fun findViews(view: View) {

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        tvValid = view.findViewById(R.id.title_bar_common_right_text)
        edPwd = view.findViewById(R.id.et_input_password)
    }

    private fun initUI() {

        ivBack.setImageResource(R.mipmap.icon_remove_back)
        tvTitle.text = getString(R.string.valid_login_password)

        tvValid.visibility = View.VISIBLE
        tvValid.text = getString(R.string.valid)
    }

    private fun registerListener() {

        ivBack.setOnClickListener {

            onBackPressed()
        }

        tvValid.setOnClickListener {

            // 校验输入密码是否正确
            val password = edPwd.text.toString()
            val user = LoginUserInfo.getInstance().getLoginUserBasic(context)

            // Plain string equality that is case- and whitespace-sensitive, so "abc " does not
            // match "abc".
            if (password == user.password) {

                AtworkToast.showToast(getString(R.string.face_bio_password_valid_success))

                returnResultCode = Activity.RESULT_OK

                onBackPressed()

            } else {

                // On failure the screen stays open for another try, and this code is only reported
                // if the user then leaves.
                returnResultCode = Activity.RESULT_CANCELED
                alertError()
            }

        }
    }

    override fun onBackPressed(): Boolean {

        // setResult comes before finish so the activity returns the recorded code; if the fragment
        // is detached, activity is null and nothing is reported.
        activity?.setResult(returnResultCode)

        activity?.finish()

        // Returns false in every case, after the activity has already been told to finish.
        return false
    }

    private fun alertError() {

        AtworkToast.showToast(getString(R.string.face_bio_password_valid_failure))
    }
}
