/*
 * Mutable display flags for gender and birthday, both on by default.
 */
package com.selnotro.atwork.infrastructure.support

class UserInfoViewConfig {

    /**
     * 当前配置项有无初始化
     */
    var commandInitialized = false

    var showGender = true

    var showBirthday = true

}
