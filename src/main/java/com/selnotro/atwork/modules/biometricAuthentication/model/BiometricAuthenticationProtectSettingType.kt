/*
 * Converts a protection setting between enum constants and integer codes, each constant returning
 * its own code.
 */
package com.selnotro.atwork.modules.biometricAuthentication.model

enum class BiometricAuthenticationProtectSettingType {
        NONE {
            override fun intValue() = 0
        },

        START_CLIENT {
            override fun intValue() = 1
        },

        UNKNOWN {
            override fun intValue() = -1
        };

        abstract fun intValue(): Int

        companion object {
            fun intValueOf(intValue: Int): BiometricAuthenticationProtectSettingType {
                // Codes other than 0 and 1, including 5 or -1, all fall back to UNKNOWN.
                return when (intValue) {
                    0 -> NONE
                    1 -> START_CLIENT
                    else -> UNKNOWN
                }
            }
        }
    }
