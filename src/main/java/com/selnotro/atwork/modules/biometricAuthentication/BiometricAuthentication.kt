/*
 * Gathers biometric protection checks. Fingerprint availability comes from the FingerprintIdentify
 * library, and the user's lock-code and fingerprint choices come from PersonalShareInfo. The
 * protected items are stored as one Int bit mask: select sets bits, unselect clears them and the
 * having check reads them back. A FORCE domain setting overrides both the item check and the
 * protect setting.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.content.Context

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

object BiometricAuthentication {
    const val MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT = 3
    const val MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT = 3

    const val TAG_BIO_AUTH_ACTION = "TAG_BIO_AUTH_ACTION"

    @JvmStatic
    fun isFingerPrintHardwareEnable(): Boolean {
        // Each call builds and initializes its own FingerprintIdentify before querying it; nothing
        // is cached between calls.
        val fingerprintIdentify = FingerprintIdentify(AtworkApplicationLike.baseContext)
        fingerprintIdentify.init()

        return fingerprintIdentify.isHardwareEnable()
    }

    @JvmStatic
    fun isFingerPrintSystemEnable(): Boolean {
        val fingerprintIdentify = FingerprintIdentify(AtworkApplicationLike.baseContext)
        fingerprintIdentify.init()
        return fingerprintIdentify.isFingerprintEnable()
    }

    @JvmStatic
    fun isFingerPrintUserSetAndSystemEnable(): Boolean {
        // The user setting is read first, and && short-circuits, so the system check runs only
        // when the user has fingerprint turned on.
        return PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext) && isFingerPrintSystemEnable()
    }

    @JvmStatic
    fun isAnyBioProtectOpen(): Boolean {
        // Only the lock-code and fingerprint settings count; either one being on is enough.
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        if (PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        return false
    }

    @JvmStatic
    fun isOnlyOneBioProtectOpen(): Boolean {
        // This is an exclusive or of the two settings, so it is false when both are on or both are
        // off.
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext) && !PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        if (!PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext) && PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        return false
    }



    @JvmStatic
    fun clearBiometricAuthenticationProtectContent() {
        // Writing 0 clears every item bit, so afterwards the having check is false for any type
        // with a nonzero value unless FORCE applies.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(AtworkApplicationLike.baseContext, 0)
    }

    @JvmStatic
    fun selectBiometricAuthenticationProtectContent(type : BiometricAuthenticationProtectItemType) {
        val context = AtworkApplicationLike.baseContext
        var oldContent = getBiometricAuthenticationProtectContent(context)
        // OR adds the type's bits to the stored mask. For example, stored 0b0001 with type 0b0100
        // gives 0b0101.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(context, oldContent or type.intValue())
    }

    @JvmStatic
    fun unselectBiometricAuthenticationProtectContent(type : BiometricAuthenticationProtectItemType) {
        val context = AtworkApplicationLike.baseContext
        var oldContent = getBiometricAuthenticationProtectContent(context)
        // AND with the inverted value clears only the type's bits. For example, 0b0101 with type
        // 0b0100 gives 0b0001.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(context, oldContent and type.intValue().inv())
    }

    @JvmStatic
    fun havingBiometricAuthenticationProtectContent(type : BiometricAuthenticationProtectItemType): Boolean {
        // A FORCE domain setting makes every type count as protected, whatever the user selected.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return true
        }

        var oldContent = getBiometricAuthenticationProtectContent(AtworkApplicationLike.baseContext)
        // All of the type's bits must be set. For example, type 0b0100 against mask 0b0101 gives
        // 0b0100, which is true. A type whose value is 0 always matches.
        return type.intValue() == (oldContent and type.intValue())
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectContent(context : Context) : Int {
        return PersonalShareInfo.getInstance().getBiometricAuthenticationProtectContent(context, BiometricAuthenticationProtectItemType.all)
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectSetting(): BiometricAuthenticationProtectSettingType {
        // A FORCE domain setting always gives START_CLIENT, ignoring the stored user choice.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return BiometricAuthenticationProtectSettingType.START_CLIENT
        }

        val type = BiometricAuthenticationProtectSettingType.intValueOf(PersonalShareInfo.getInstance().getBiometricAuthenticationProtectSetting(AtworkApplicationLike.baseContext))
        // A stored value that resolves to UNKNOWN is reported as NONE, so this method never
        // returns UNKNOWN.
        if (BiometricAuthenticationProtectSettingType.UNKNOWN == type) {
            return BiometricAuthenticationProtectSettingType.NONE
        }

        return type
    }
}
