package com.selnotro.atwork.infrastructure.support

/**
 * VPN settings of the app: how long (ms) a VPN gateway refuses logins after too many tries, shown in its message;
 * 0 when unknown.
 */
class VpnConfig : BaseConfig() {

    var clickOpenTooFrequentlyPeriod: Long = 0L
}
