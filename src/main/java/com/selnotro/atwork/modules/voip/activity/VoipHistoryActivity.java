package com.selnotro.atwork.modules.voip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The call history. This build has no call engine, so no call was ever made and the history is empty.
 */
public class VoipHistoryActivity extends AtworkBaseActivity {

    public static Intent getIntent(Activity activity) {
        return new Intent(activity, VoipHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(R.string.robot_voip_history);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        root.addView(titleBar);
        TextView empty = new TextView(this);
        empty.setId(R.id.tv_voip_history_empty);
        empty.setText(R.string.robot_voip_history_empty);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        empty.setPadding(padding, padding, padding, padding);
        root.addView(empty);
        setContentView(root);
    }
}
