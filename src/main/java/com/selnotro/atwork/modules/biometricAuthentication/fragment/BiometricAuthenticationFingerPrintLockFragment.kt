/*
 * Shows the fingerprint lock screen. Each onStart checks whether fingerprint is enabled on the
 * system and, if it is not, shows an alert with the dead button hidden, without stacking a second
 * one over a dialog still showing. Tapping the fingerprint icon calls startToAuth from the base
 * class, and the login link opens the password fallback activity. canCancelBack always returns
 * false, so the title area stays hidden and back never finishes the screen.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity

class BiometricAuthenticationFingerPrintLockFragment : BasicFingerPrintLockFragment() {

    /**
     * Kept between calls so checkFingerPrint can see whether its last dialog is still showing.
     */
    private var alertDialog: AtworkAlertDialog? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fingerprint_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    override fun onStart() {
        super.onStart()
        checkFingerPrint()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    /**
     * Always false, so initUI hides the title area and onBackPressed never calls finish.
     */
    private fun canCancelBack(): Boolean {
        return false
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.fingerprint_auth)

        if(canCancelBack()) {
            requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.GONE
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.ivFingerPrintAuth).setOnClickListener {
            startToAuth()
        }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            activity?.run {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(this)
            }
        }
    }

    override fun getFakeStatusBar(): View {
        return requireView().findViewById(R.id.vFakeStatusbar)
    }

    /**
     * Returns false whether or not the screen finishes.
     */
    public override fun onBackPressed(): Boolean {
        if (canCancelBack()) {
            finish()
        }
        return false
    }

    private fun checkFingerPrint() {
        //检测是否有开启指纹选项
        if (BiometricAuthentication.isFingerPrintSystemEnable()) return

        // If an earlier alert is still showing, no new one is made; otherwise a new dialog
        // replaces the stored one.
        alertDialog?.run {
            if (isShowing) return
        }

        activity?.run {
            alertDialog = AtworkAlertDialog(this, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.notice_to_set_system_biometric_authentication)
                .hideDeadBtn()

            alertDialog!!.show()
        }


    }
}
