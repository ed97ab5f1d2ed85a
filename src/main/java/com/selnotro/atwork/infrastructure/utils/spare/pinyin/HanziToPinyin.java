package com.selnotro.atwork.infrastructure.utils.spare.pinyin;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

public class HanziToPinyin {

    private static Transliterator sTransliterator;

    /**
     * The text with each Chinese character replaced by its toneless lower-case pinyin, run
     * together ("张三" gives "zhangsan"); other characters are kept. Needs Android 10 or later
     * for the conversion; before that the text comes back unchanged.
     */
    public static String getPinyinRobot(String text) {
        if (null == text || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        Transliterator transliterator = getTransliterator();
        StringBuilder builder = new StringBuilder(text.length() * 4);
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.HAN == Character.UnicodeScript.of(codePoint)) {
                builder.append(transliterator.transliterate(character).trim().toLowerCase(Locale.ROOT));
            } else {
                builder.append(character);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private static synchronized Transliterator getTransliterator() {
        if (null == sTransliterator) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator;
    }
}
