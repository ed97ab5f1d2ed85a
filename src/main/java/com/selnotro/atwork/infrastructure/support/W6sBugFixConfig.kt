/*
 * Holds one compatibility flag for the AppDatabase biometric-authentication column, set from
 * properties.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * bug 修复相关的兼容配置
 */
class W6sBugFixConfig : BaseConfig() {


    /**
     * 兼容处理 AppDatabase.COLUMN_BIOMETRIC_AUTHENTICATION 字段
     */
    var compatibilityAppDbColumnBiometricAuthentication = false

    override fun parse(pro: Properties) {
        // Assigned on every parse, not only when the key exists as in TestModeConfig.
        compatibilityAppDbColumnBiometricAuthentication = pro.getProperty("W6SBUGFIX_CONFIG_COMPATIBILITY_APP_DB_COLUMN_BIOMETRIC_AUTHENTICATION").toBoolean()
    }
}
