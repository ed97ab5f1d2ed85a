package com.selnotro.atwork.modules.file.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.watermark.core.WaterMarkUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the office viewer, which wraps a browser SDK no registry serves: it shows the file's name
 * and its text (DATA_FILE_PATH), under the user's watermark when SHOW_WATERMARK is set.
 */
public class OfficeViewActivity extends AtworkBaseActivity {

    public static final String DATA_FILE_PATH = "DATA_FILE_PATH";
    public static final String SHOW_WATERMARK = "SHOW_WATERMARK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(String.valueOf(getIntent().getStringExtra(DATA_FILE_PATH)));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(file.getName());
        root.addView(name);
        TextView content = new TextView(this);
        try {
            content.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            content.setText(e.getMessage());
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra(SHOW_WATERMARK, false)) {
            WaterMarkUtil.setLoginUserWatermark(this, root, -1, 0x22000000, "");
        }
        setContentView(root);
    }
}
