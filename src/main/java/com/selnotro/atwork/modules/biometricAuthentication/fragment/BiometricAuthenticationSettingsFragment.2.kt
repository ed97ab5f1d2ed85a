package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * The stored duration is in milliseconds. Integer division by 60000 gives whole minutes, so 90000
 * becomes 1.
 */
fun getProtectDurationShow() = getProtectDurationShow(PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseContext) / 60000)

fun getProtectDurationShow(duration: Long) = if (0L == duration) {
    AtworkApplicationLike.getResourceString(R.string.instantly)
} else {
    AtworkApplicationLike.getResourceString(R.string.minutes_show, duration)
}
