package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * Feedback: the user writes it and sends it with the title bar's right text; the screen closes once it is sent.
 */
public class FeedbackActivity extends AtworkBaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(R.string.robot_feedback);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView send = titleBar.findViewById(R.id.title_bar_common_right_text);
        send.setText(R.string.robot_send);
        send.setVisibility(View.VISIBLE);
        root.addView(titleBar);
        EditText content = new EditText(this);
        content.setId(R.id.et_feedback_content);
        content.setHint(R.string.robot_feedback_hint);
        content.setMinLines(5);
        root.addView(content);
        setContentView(root);
        send.setOnClickListener(v -> send(content.getText().toString().trim()));
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text)) {
            AtworkToast.showResToast(R.string.robot_feedback_hint);
            return;
        }
        Context context = getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("content", text);
            String url = String.format(UrlConstantManager.getInstance().getFeedbackUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
            AtworkApplicationLike.runOnMainThread(() -> {
                if (result.isRequestSuccess()) {
                    AtworkToast.showResToast(R.string.robot_feedback_sent);
                    finish();
                } else {
                    ErrorHandleUtil.handleError(result.isNetSuccess() ? result.statusCode : -1, result.error);
                }
            });
        });
    }
}
