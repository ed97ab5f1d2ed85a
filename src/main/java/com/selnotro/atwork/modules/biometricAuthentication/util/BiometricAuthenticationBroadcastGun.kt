/*
 * Sends an ACTION_REFRESH local broadcast through the application's base context, so only
 * receivers registered with LocalBroadcastManager in this process get it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.AtworkApplicationLike

object BiometricAuthenticationBroadcastGun {

    @JvmStatic
    fun refreshBioAuthSettingsUI() {
        val intent = Intent("ACTION_REFRESH")
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseContext).sendBroadcast(intent)
    }
}
