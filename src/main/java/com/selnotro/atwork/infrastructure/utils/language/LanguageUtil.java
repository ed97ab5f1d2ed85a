package com.selnotro.atwork.infrastructure.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The app's language tag for the context's locale: "zh-cn" for simplified Chinese, "zh-rtw"
     * for traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script), otherwise the
     * lower-case language code, e.g. "en".
     */
    public static String getWorkplusLocaleTag(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if (!"zh".equals(language)) {
            return language;
        }

        String country = locale.getCountry().toUpperCase(Locale.ROOT);
        if ("Hant".equalsIgnoreCase(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "zh-rtw";
        }
        return "zh-cn";
    }

    private static Locale getLocale(Context context) {
        if (null == context) {
            return Locale.getDefault();
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
        }
        return null == configuration.locale ? Locale.getDefault() : configuration.locale;
    }
}
