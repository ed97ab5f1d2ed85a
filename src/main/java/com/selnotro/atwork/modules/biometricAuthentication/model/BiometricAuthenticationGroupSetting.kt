package com.selnotro.atwork.modules.biometricAuthentication.model

/** The rows of the biometric settings hub. */
enum class BiometricAuthenticationGroupSetting {
    FACE_BIO, FINGER_PRINT_AND_GESTURE_CODE
}
