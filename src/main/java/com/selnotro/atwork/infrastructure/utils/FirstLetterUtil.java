package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin;

import java.util.Locale;

public class FirstLetterUtil {

    /**
     * The first letter of every word in lower case, each Chinese character counting as a word
     * spelled in pinyin: "张三" gives "zs", "Li Lei" gives "ll".
     */
    public static String getFullLetter(String text) {
        if (null == text) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.HAN == Character.UnicodeScript.of(codePoint)) {
                String pinyin = HanziToPinyin.getPinyinRobot(new String(Character.toChars(codePoint)));
                if (!StringUtils.isEmpty(pinyin)) {
                    builder.append(Character.toLowerCase(pinyin.charAt(0)));
                }
                inWord = false;
            } else if (Character.isLetterOrDigit(codePoint)) {
                if (!inWord) {
                    builder.append(new String(Character.toChars(codePoint)).toLowerCase(Locale.ROOT));
                }
                inWord = true;
            } else {
                inWord = false;
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
