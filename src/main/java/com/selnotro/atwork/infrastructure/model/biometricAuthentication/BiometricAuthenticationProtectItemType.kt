package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/**
 * The parts of the app that the biometric lock can protect.
 */
enum class BiometricAuthenticationProtectItemType {
    EMAIL, DROPBOX;

    /** The tag an activity carries when it shows this part. */
    fun transferToActivityTag(): String = "BIO_AUTH_PROTECT_$name"
}
