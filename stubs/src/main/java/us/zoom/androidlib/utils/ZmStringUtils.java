/*
 * Stands in for the meeting SDK's us.zoom.androidlib.utils.ZmStringUtils (a host not rebuilt here).
 */
package us.zoom.androidlib.utils;

public class ZmStringUtils {

    public static String safeString(String s) {
        return null == s ? "" : s;
    }

    public static boolean isEmptyOrNull(String s) {
        return null == s || s.isEmpty();
    }
}
