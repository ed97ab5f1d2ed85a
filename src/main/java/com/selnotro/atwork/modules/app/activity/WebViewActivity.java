package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * A web page: the address of the action, under a title bar with its title.
 */
public class WebViewActivity extends AtworkBaseActivity {

    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    public static Intent getIntent(Context context, WebViewControlAction action) {
        return new Intent(context, WebViewActivity.class).putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebViewControlAction action = (WebViewControlAction) getIntent().getSerializableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(action.mTitle);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(action.mUrl);
    }
}
