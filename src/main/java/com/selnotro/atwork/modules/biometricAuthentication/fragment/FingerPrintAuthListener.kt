/*
 * Carries the fingerprint state the user switched to and saves it to PersonalShareInfo only on
 * success. When the dialog closes it asks for a settings refresh, so the list shows the state
 * actually stored.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationBroadcastGun

class FingerPrintAuthListener(private val checked: Boolean) : IFingerPrintAuthListener {

    override fun onSucceed() {
        PersonalShareInfo.getInstance().setFingerPrintSetting(AtworkApplicationLike.baseContext, checked)
    }

    override fun onDialogDismiss() {
        BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI()
    }
}
