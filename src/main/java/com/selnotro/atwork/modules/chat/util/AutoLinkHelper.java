package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Message texts with their web addresses, mail addresses and phone numbers made links.
 */
public class AutoLinkHelper {

    private static final AutoLinkHelper sInstance = new AutoLinkHelper();

    public static AutoLinkHelper getInstance() {
        return sInstance;
    }

    /** The text with its links; the text view is made to follow taps on them. */
    public CharSequence getSpannableString(Context context, String sessionId, String msgId, TextView textView, String text) {
        SpannableString spannable = new SpannableString(null == text ? "" : text);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS) && null != textView) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannable;
    }
}
