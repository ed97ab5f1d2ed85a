package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/**
 * A screen that shows a part the biometric lock can protect.
 */
interface IBiometricAuthenticationProtected {

    fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType?

    fun getBiometricAuthenticationProtectTags(): Array<BiometricAuthenticationProtectItemType>?

    /** Asks for the lock when the screen needs it; getResult hears the outcome. True when it asked. */
    fun commandProtected(getResult: (String, Boolean) -> Unit): Boolean
}
