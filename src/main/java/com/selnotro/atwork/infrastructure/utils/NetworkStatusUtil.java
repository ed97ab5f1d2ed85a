package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkStatusUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return null != networkInfo && networkInfo.isConnected();
    }

    /**
     * True when the active network is a mobile (cellular) one.
     */
    public static boolean isMobileNetWorkConnectedOrConnecting(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return null != networkInfo && ConnectivityManager.TYPE_MOBILE == networkInfo.getType() && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6 as asked; empty when there is
     * none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (null == interfaces) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && !isIPv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return (0 > zone ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e("NetworkStatusUtil", "getIpAddress fail: " + e.getMessage());
        }
        return "";
    }

    /**
     * True when the device is on a network and its IPv4 address matches one of the white list's
     * entries: an address ("10.1.2.3"), a CIDR block ("10.1.0.0/16"), a wildcard ("10.1.*.*") or
     * a prefix ("10.1.").
     */
    public static boolean isInnerIP(Context context, List<String> whiteList) {
        if (ListUtil.isEmpty(whiteList) || !isNetworkAvailable(context)) {
            return false;
        }
        String ip = getIpAddress(true);
        if (StringUtils.isEmpty(ip)) {
            return false;
        }
        for (String rule : whiteList) {
            if (matchIp(ip, rule)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchIp(String ip, String rule) {
        if (StringUtils.isEmpty(rule)) {
            return false;
        }
        rule = rule.trim();
        int slash = rule.indexOf('/');
        if (0 < slash) {
            long network = ipToLong(rule.substring(0, slash));
            long address = ipToLong(ip);
            if (0 > network || 0 > address) {
                return false;
            }
            int prefixLength;
            try {
                prefixLength = Integer.parseInt(rule.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                return false;
            }
            if (0 > prefixLength || 32 < prefixLength) {
                return false;
            }
            long mask = 0 == prefixLength ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
            return (network & mask) == (address & mask);
        }
        if (rule.contains("*")) {
            String prefix = rule.substring(0, rule.indexOf('*'));
            return ip.startsWith(prefix);
        }
        if (rule.endsWith(".")) {
            return ip.startsWith(rule);
        }
        return ip.equals(rule);
    }

    private static long ipToLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (4 != parts.length) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            int number;
            try {
                number = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (0 > number || 255 < number) {
                return -1;
            }
            value = (value << 8) | number;
        }
        return value;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (null == context) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return null == connectivityManager ? null : connectivityManager.getActiveNetworkInfo();
    }
}
