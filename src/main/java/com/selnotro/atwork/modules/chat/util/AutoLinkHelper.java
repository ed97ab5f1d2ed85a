package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

/**
 * A message's text with its web addresses made tappable: a tap opens the address in the app's web view.
 */
public class AutoLinkHelper {

    private static final AutoLinkHelper sInstance = new AutoLinkHelper();

    public static AutoLinkHelper getInstance() {
        return sInstance;
    }

    public SpannableString getSpannableString(Context context, String sessionId, String msgId, TextView textView, String text) {
        SpannableString spannable = new SpannableString(null == text ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            String url = span.getURL();
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(WebViewActivity.getIntent(context, WebViewControlAction.newAction().setUrl(url)));
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return spannable;
    }
}
