package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * Shows a web page in the app, under its title (the address when it has none).
 */
public class WebViewActivity extends AtworkBaseActivity {

    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    public static Intent getIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebViewControlAction action = getIntent().getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(null == action ? "" : TextUtils.isEmpty(action.mTitle) ? action.mUrl : action.mTitle);
        WebView webView = findViewById(R.id.wv_web_view);
        webView.setWebViewClient(new WebViewClient());
        if (null != action && !TextUtils.isEmpty(action.mUrl)) {
            webView.loadUrl(action.mUrl);
        }
    }
}
