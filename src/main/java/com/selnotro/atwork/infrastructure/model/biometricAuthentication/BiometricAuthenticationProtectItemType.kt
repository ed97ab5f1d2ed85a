package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/**
 * The parts of the app the biometric lock can protect, one bit each; a screen names the part it shows by its
 * activity tag.
 */
enum class BiometricAuthenticationProtectItemType(private val flag: Int) {
    IM(1), CONTACT(1 shl 1), WORKBENCH(1 shl 2), APP(1 shl 3), ME(1 shl 4), WALLET(1 shl 5), CIRCLE(1 shl 6), EMAIL(1 shl 7), DROPBOX(1 shl 8);

    fun intValue(): Int = flag

    fun transferToActivityTag(): String = "TAG_BIO_AUTH_PROTECT_$name"

    companion object {
        @JvmStatic
        val all: Int = values().fold(0) { all, type -> all or type.flag }

        @JvmStatic
        fun transferToBioAuthProtectType(tag: String): BiometricAuthenticationProtectItemType? = values().firstOrNull { it.transferToActivityTag() == tag }
    }
}
