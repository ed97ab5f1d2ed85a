package com.selnotro.atwork.infrastructure.utils;

public class StringUtils {

    private static final String ELLIPSIS = "...";

    public static boolean isEmpty(CharSequence text) {
        return null == text || 0 == text.length();
    }

    /**
     * Shortens a name longer than maxLength to its first headLength characters, "...", the last
     * tailLength characters before its extension, and the extension. An extension longer than
     * maxExtensionLength counts as part of the name. For example ("abcdefghijklmnop.docx", 12, 3,
     * 2, 5) gives "abc...op.docx".
     */
    public static String middleEllipse(String text, int maxLength, int headLength, int tailLength, int maxExtensionLength) {
        if (null == text || text.length() <= maxLength) {
            return text;
        }

        String name = text;
        String extension = "";
        int dot = text.lastIndexOf('.');
        if (0 < dot && text.length() - dot - 1 <= maxExtensionLength) {
            name = text.substring(0, dot);
            extension = text.substring(dot);
        }

        if (name.length() <= headLength + tailLength) {
            return text;
        }

        return name.substring(0, headLength) + ELLIPSIS + name.substring(name.length() - tailLength) + extension;
    }
}
