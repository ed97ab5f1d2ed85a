package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

/**
 * Asks for a finger to confirm turning fingerprint unlock on or off (the switch's new state); a match keeps it.
 */
class OnClickFingerPrintRunnable(private val fragment: BiometricAuthenticationSettingsFragment, private val checked: Boolean) : Runnable {

    override fun run() {
        val activity = fragment.activity ?: return
        val listener = FingerPrintAuthListener(checked)
        val identify = FingerprintIdentify(activity).apply { init() }
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
            .setContent(R.string.fingerprint_auth)
            .hideBrightBtn()
            .setDismissListener { identify.cancelIdentify(); listener.onDialogDismiss() }
        identify.startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : FingerprintIdentify.IdentifyListener {
            override fun onSucceed() {
                listener.onSucceed()
                dialog.dismiss()
            }

            override fun onNotMatch(availableTimes: Int) {}

            override fun onFailed(isDeviceLocked: Boolean) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
