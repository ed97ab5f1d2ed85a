/*
 * Holds a test-mode flag read from properties. The getter reports true whenever
 * BaseApplicationLike.sIsDebug is set, whatever value is stored.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import java.util.Properties

/**
 * 测试模式开关
 */
class TestModeConfig : BaseConfig() {

    /**
     * 测试模式开关变量
     */
    private var testMode = false

    override fun parse(pro: Properties) {
        val value = pro.getProperty("TEST_MODE")
        // A missing TEST_MODE key keeps the earlier value. Any text other than "true" (any case)
        // stores false.
        if (value != null) {
            testMode = value.toBoolean()
        }
    }

    var isTestMode: Boolean
        get() {
            // The debug check runs before the stored flag, so the setter has no visible effect in
            // debug builds.
            if (BaseApplicationLike.sIsDebug) {
                return true
            }
            return testMode
        }
        set(testMode) {
            this.testMode = testMode
        }
}
