/*
 * Stands in for OKBLE's (com.a1anwang.okble) ChangeUtil, a library no registry serves here: hex text to bytes and
 * back to text.
 */
package com.a1anwang.okble;

public class ChangeUtil {

    /** "0a1B" gives {0x0a, 0x1b}; an odd length is read with a leading 0. */
    public static byte[] hexToByte(String hex) {
        String h = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] bytes = new byte[h.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The text whose characters' codes the hex digits give, two a character: "4142" gives "AB". */
    public static String toStringHex2(String hex) {
        return new String(hexToByte(hex), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
