/*
 * Stands in for the Sangfor SSL VPN SDK's VpnCommon: the address form vpnInit takes.
 */
package com.sangfor.ssl.common;

public class VpnCommon {

    /** "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d; -1 when it is no IPv4 address. */
    public static long ipToLong(String ip) {
        String[] parts = null == ip ? new String[0] : ip.split("\\.");
        if (4 != parts.length) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            value = (value << 8) | (Integer.parseInt(part) & 0xff);
        }
        return value;
    }
}
