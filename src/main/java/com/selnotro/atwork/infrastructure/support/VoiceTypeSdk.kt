package com.selnotro.atwork.infrastructure.support

/**
 * UNKNOWN is the VoiceConfig default and remains when the configured name matches no entry.
 */
enum class VoiceTypeSdk {

    /**
     * Aliyun 厂商sdk
     */
    ALIYUN,


    /**
     * 讯飞厂商sdk
     */
    XUNFEI,

    /**
     * 未知
     */
    UNKNOWN //unknown or not init
}
