package com.selnotro.atwork.infrastructure.model.settingPage

/** The entries of the settings page a domain may hide (BeeWorks "invisible" names). */
enum class W6sSetting {
    ACCOUNT_SECURITY,
    BIOMETRIC_AUTHENTICATION,
    VPN,
    EMAIL,
    WALLET,
    LANGUAGE,
    TEXT_SIZE,
    CLEAR_CACHE,
    ABOUT
}
