package com.selnotro.atwork.modules.biometricAuthentication.fragment

/** What the fingerprint dialog tells: a finger matched, and the dialog closed. */
interface IFingerPrintAuthListener {
    fun onSucceed()

    fun onDialogDismiss()
}
