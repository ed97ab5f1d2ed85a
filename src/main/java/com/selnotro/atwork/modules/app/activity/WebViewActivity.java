package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;

/** A web page, in the app: the address the control action gives. */
public class WebViewActivity extends AtworkBaseActivity {

    public static final String DATA_WEB_VIEW_CONTROL_ACTION = "DATA_WEB_VIEW_CONTROL_ACTION";

    public static Intent getIntent(Context context, WebViewControlAction action) {
        return new Intent(context, WebViewActivity.class).putExtra(DATA_WEB_VIEW_CONTROL_ACTION, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        WebViewControlAction action = (WebViewControlAction) getIntent().getSerializableExtra(DATA_WEB_VIEW_CONTROL_ACTION);
        if (null != action && null != action.mUrl) {
            webView.loadUrl(action.mUrl);
        }
    }
}
