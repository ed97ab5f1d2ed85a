package com.selnotro.atwork.modules.biometricAuthentication.model

/** The rows of the fingerprint and gesture code settings. */
enum class BiometricAuthenticationSettingItemType {
    FINGER_PRINT, GESTURE_CODE, EDIT_GESTURE_CODE, PROTECT_SETTING, PROTECT_DURATION_SETTING
}
