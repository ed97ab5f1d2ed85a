package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * A web page: the address of the action, under a title bar with its title (unless the action hides it).
 */
public class WebViewActivity extends AtworkBaseActivity {

    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    public static Intent getIntent(Context context, WebViewControlAction action) {
        return new Intent(context, WebViewActivity.class).putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewControlAction action = (WebViewControlAction) getIntent().getSerializableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(action.mTitle);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        titleBar.setVisibility(action.mHideTitle ? View.GONE : View.VISIBLE);
        root.addView(titleBar);
        WebView webView = new WebView(this);
        webView.setId(R.id.webview_content);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(action.mUrl);
    }
}
