package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * About the app: its name and version, under the title given as "aboutName" (else "about").
 */
public class AboutAtWorkActivity extends AtworkBaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, AboutAtWorkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        String title = getIntent().getStringExtra("aboutName");
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(null == title ? getString(R.string.about) : title);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        root.addView(titleBar);
        TextView version = new TextView(this);
        version.setId(R.id.tv_about_version);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        version.setPadding(padding, padding, padding, padding);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        version.setText(getString(R.string.robot_about_version, getString(R.string.app_name), null == versionName ? "" : versionName));
        root.addView(version);
        setContentView(root);
    }
}
