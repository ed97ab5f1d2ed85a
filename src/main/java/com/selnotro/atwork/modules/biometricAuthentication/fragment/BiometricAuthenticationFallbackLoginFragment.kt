/*
 * Runs the password fallback for the biometric lock: the user types a password, plus a secure code
 * once the server asks for one, and LoginAsyncNetService.auth checks it. If it passes, the screen
 * either opens the activity class passed in the "action_route_class" argument or hands control to
 * BiometricAuthenticationRouter, then finishes the host activity. onViewCreated calls initUI, then
 * registerListener, then initData, and onActivityCreated later calls refreshUI to set the login
 * button's first state. canBack, which follows the router's gesture-code-forbidden flag, decides
 * whether the user sees a back arrow or a logout link, never both. The view fields must already be
 * set by findViews, or the lateinit reads in initUI throw.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.component.editText.InputInfoEditText
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ViewHelper
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class BiometricAuthenticationFallbackLoginFragment : BackHandledFragment() {

    /**
     * Target activity for after the unlock, filled from the arguments by initData; while it is
     * null, onUnLockSuccessfully uses BiometricAuthenticationRouter instead.
     */
    private var gestureCodeLockRouteClass: Class<*>? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView

    /**
     * Loaded in initUI; shakeErrorTxt replays it on the tip text, so it must not run before
     * initUI.
     */
    private lateinit var animation: Animation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fallback_to_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
        initData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }


    /**
     * Finishes only when canBack allows it, but returns false in both cases.
     */
    public override fun onBackPressed(): Boolean {
        if(canBack()) {
            finish()
        }
        return false
    }


    private fun initUI() {
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake)

        tvTitle.text = getStrings(R.string.valid_password)
        tvRightest.setText(R.string.login)
        // The title bar's login text gets a label but stays hidden; the in-page btnLogin is the
        // button that is used.
        tvRightest.visibility = View.GONE

        // When the router forbids the gesture code, the back arrow is hidden and the logout link
        // is shown, so the user can still leave by logging out.
        ivBack.visibility = if(canBack()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvLogout).visibility = if(canBack()) {
            View.GONE
        } else {
            View.VISIBLE
        }


        requireView().findViewById<InputInfoEditText>(R.id.etLoginInput).setHint(R.string.please_input_password)
        requireView().findViewById<InputInfoEditText>(R.id.etLoginInput).setPasswordInputType(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_CLASS_TEXT)

    }

    /**
     * The login button is enabled only when the password field is non-empty: "" disables it and
     * sets the input_nothing background, and any text enables it and sets input_something. It runs
     * once from onActivityCreated and again on every edit.
     */
    private fun refreshUI() {

        if(StringUtils.isEmpty(requireView().findViewById<InputInfoEditText>(R.id.etLoginInput).text.toString())) {
            requireView().findViewById<Button>(R.id.btnLogin).isEnabled = false
            requireView().findViewById<Button>(R.id.btnLogin).setBackgroundResource(R.drawable.shape_login_rect_input_nothing)
        } else {
            requireView().findViewById<Button>(R.id.btnLogin).isEnabled = true
            requireView().findViewById<Button>(R.id.btnLogin).setBackgroundResource(R.drawable.shape_login_rect_input_something)
        }
    }


    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btnLogin).setOnClickListener {

            // Despite its name, this holds the text of the password field.
            val accountInput = requireView().findViewById<InputInfoEditText>(R.id.etLoginInput).text.toString()
            // Read even while the secure-code row is hidden, and sent to auth together with the
            // password.
            val secureCode = requireView().findViewById<EditText>(R.id.etSecureCode).text.toString()
            val loginAsyncNetService = LoginAsyncNetService(activity)

            // The progress dialog is dismissed first in both callbacks, so it closes whether the
            // auth passes, fails or hits a network error.
            val pd = ProgressDialogHelper(activity)
            pd.show()

            loginAsyncNetService.auth(mActivity, accountInput, secureCode, object : LoginAsyncNetService.OnAuthListener {
                override fun onAuth(result: Boolean) {
                    pd.dismiss()

                    // On success the keyboard is hidden before unlocking; on failure the tip text
                    // shows the wrong-password message and shakes.
                    if (result) {
                        AtworkUtil.hideInput(mActivity, requireView().findViewById<InputInfoEditText>(R.id.etLoginInput))

                        onUnLockSuccessfully()

                    } else {
                        requireView().findViewById<TextView>(R.id.tvTip).setText(R.string.input_login_pw_wrong)
                        shakeErrorTxt()
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    pd.dismiss()
                    // Code 201009 shows the secure-code row and loads its image, and 201004 only
                    // shows a toast. Any other code reloads the secure-code image when that row is
                    // already shown, then passes the error to ErrorHandleUtil.
                    if (errorCode == 201009) {
                        requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).visibility = View.VISIBLE
                        LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
                    } else if (errorCode == 201004) {
                        toast(R.string.input_password_wrong)
                    } else {
                        if (requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).isShown) {
                            LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
                        }

                        ErrorHandleUtil.handleError(errorCode, errorMsg)
                    }
                }
            })


        }

        requireView().findViewById<InputInfoEditText>(R.id.etLoginInput).setInputTextWatcher(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit enables or disables the login button again and clears any earlier error
            // tip.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshUI()
                requireView().findViewById<TextView>(R.id.tvTip).text = ""

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Logout runs only after the user taps the bright button in the confirmation dialog.
        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.ask_sure_to_log_out)
                .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                    override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                        logout()
                    }

                })
                .show()

        }

        requireView().findViewById<ImageView>(R.id.ivLoginSecureCodeRefresh).setOnClickListener {
            LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
        }

        // The underline below the secure-code field is highlighted only while that field has
        // focus.
        requireView().findViewById<EditText>(R.id.etSecureCode).setOnFocusChangeListener { v, hasFocus ->
            ViewHelper.focusOnLine(requireView().findViewById<ImageView>(R.id.vLineSecureCodeInput), hasFocus)
        }


    }


     /**
      * App data is cleared first. AccountLoginActivity opens only when BeeWorks has the face-bio
      * setting enabled and faceBioAuth set; any other case opens the clear-task account login, and
      * then this screen finishes.
      */
     fun logout() {
        AtworkApplicationLike.clearData()

        if(BeeWorks.getInstance().isBeeWorksFaceBioSettingEnable
            && BeeWorks.getInstance().config.beeWorksSetting.faceBioSetting.faceBioAuth) {
            startActivity(AccountLoginActivity.getLoginIntent(mActivity))
        } else {
            startActivity(LoginWithAccountActivity.getClearTaskIntent(mActivity))
        }

        finish()
    }

     fun shakeErrorTxt() {
        requireView().findViewById<TextView>(R.id.tvTip).startAnimation(animation)
    }

    private fun initData() {
        arguments?.run {
            // The cast is nullable, so a missing key leaves the route class null and unlocking
            // goes through router mode.
            gestureCodeLockRouteClass = getSerializable("action_route_class") as Class<*>?
        }
    }

     /**
      * Does nothing while the fragment has no activity. Otherwise it fires the finish chain for
      * "TAG_BIO_AUTH_ACTION" with RESULT_OK, resets the home-button gesture flag and clears the
      * tip before routing.
      */
     fun onUnLockSuccessfully() {
        activity?.let {
            BaseActivity.triggerFinishChain("TAG_BIO_AUTH_ACTION", Activity.RESULT_OK)
            CommonShareInfo.setKeyHomeBtnStatusForGesture(AtworkApplicationLike.baseContext, false)

            requireView().findViewById<TextView>(R.id.tvTip).text = ""

            if (isGestureCodeLockRouteMode()) {
                // The isGestureCodeLockRouteMode check just above means the class is non-null at
                // this point.
                val gestureCodeRouteClass = gestureCodeLockRouteClass!!
                val intent = Intent(it, gestureCodeRouteClass)

                // DATA_MODE 0 is added only when the target is GestureCodeInputActivity; other
                // target classes get the intent without extras.
                if (GestureCodeInputActivity::class.java == gestureCodeRouteClass) {
                    intent.putExtra("DATA_MODE", 0)
                }
                startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                it.finish()
            } else {
                // Router mode clears the router state with the current time before running its
                // action, then finishes the host activity.
                BiometricAuthenticationRouter.clear(System.currentTimeMillis())
                BiometricAuthenticationRouter.action(it)
                it.finish()
            }
        }
    }

    private fun isGestureCodeLockRouteMode(): Boolean {
        return gestureCodeLockRouteClass != null
    }

    private fun canBack(): Boolean {
        return !BiometricAuthenticationRouter.isGestureCodeForbidden()
    }


}
