package com.selnotro.atwork.modules.dev.model

/**
 * The rows the developer screen can show.
 */
enum class DevSetting {
    DORAEMON_KIT,
    LEAK_CANARY,
    WANGSU_SCE,
    SEND_MSG_LOG,
    KILL_PROCESS
}
