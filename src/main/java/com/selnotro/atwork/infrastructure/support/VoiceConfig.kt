/*
 * Copies voice settings from the BeeWorks config into this object, then decides from them whether
 * voice search or the voice robot is shown. Until parse runs, the defaults keep voice disabled.
 * showSearch and showRobot both read isEnabled first and then scope.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoiceAliyun
import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil

class VoiceConfig(var isEnabled: Boolean = false, var sdk: VoiceTypeSdk = VoiceTypeSdk.UNKNOWN, var aliyunSdk: BeeworksVoiceAliyun? = null, var scope: Array<String>? = null) : BaseConfig() {

    override fun parse() {
        val beeworksVoice = BeeWorks.getInstance().config.beeworksVoice
        // With no voice config, every field keeps its earlier value.
        beeworksVoice?.let {
            this.isEnabled = it.enabled

            // The name is upper-cased before lookup, so "aliyun" is looked up as "ALIYUN". A null
            // result keeps the current sdk.
            val sdkType = EnumLookupUtil.lookup(VoiceTypeSdk::class.java, it.sdk.toUpperCase())
            if (sdkType != null) {
                this.sdk = sdkType
            }

            this.aliyunSdk = it.aliyunSdk

            this.scope = it.scope
            LogUtil.e("parsing~  " + scope?.getOrNull(0) + "  size: " + scope?.size)
        }
    }


    fun showSearch(): Boolean {
        if (!isEnabled) {
            return false
        }

        // A null scope allows every feature, while an empty array allows none.
        val scope = this.scope ?: return true

        return scope.contains("search")
    }


    fun showRobot(): Boolean {
        if (!isEnabled) {
            return false
        }

        val scope = this.scope ?: return true

        return scope.contains("robot")
    }
}
