package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.DropboxUtils;

/**
 * A dropbox's files (the user's own for SourceType.User), as the backend keeps them.
 */
public class DropboxActivity extends AtworkBaseActivity {

    private static final String SOURCE_TYPE = "SOURCE_TYPE";
    private static final String SOURCE_ID = "SOURCE_ID";
    private static final String DOMAIN_ID = "DOMAIN_ID";

    public static Intent getIntent(Context context, Dropbox.SourceType sourceType, String sourceId, String domainId) {
        return new Intent(context, DropboxActivity.class).putExtra(SOURCE_TYPE, sourceType.name()).putExtra(SOURCE_ID, sourceId).putExtra(DOMAIN_ID, domainId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.dropbox_list)).setAdapter(adapter);
        TextView status = findViewById(R.id.dropbox_status);
        status.setText(R.string.dropbox_loading);
        String url = String.format(UrlConstantManager.getInstance().getDropboxItemsUrl(), getIntent().getStringExtra(SOURCE_TYPE),
                Uri.encode(getIntent().getStringExtra(SOURCE_ID)), Uri.encode(getIntent().getStringExtra(DOMAIN_ID)), LoginUserInfo.getInstance().getLoginUserAccessToken(this));
        new Thread(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
            Dropbox[] items = result.isNetSuccess() && 0 == NetWorkHttpResultHelper.getResultStatus(result.result)
                    ? new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), Dropbox[].class) : null;
            runOnUiThread(() -> {
                if (items == null) {
                    status.setText(R.string.dropbox_load_failed);
                    return;
                }
                for (Dropbox d : items) {
                    adapter.add(d.mFileName + "  " + DropboxUtils.getChineseFromFileType(d.mFileType) + "  " + Formatter.formatShortFileSize(this, d.mFileSize));
                }
                status.setText(items.length == 0 ? getString(R.string.dropbox_empty) : "");
            });
        }).start();
    }
}
