package com.selnotro.atwork.modules.aboutme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

/**
 * The logged-in user's account: name, account, phone and email.
 */
public class MyAccountActivity extends AtworkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(R.string.robot_my_account);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        root.addView(titleBar);
        TextView name = row(root, R.id.tv_my_account_name);
        TextView account = row(root, R.id.tv_my_account_username);
        TextView phone = row(root, R.id.tv_my_account_phone);
        TextView email = row(root, R.id.tv_my_account_email);
        setContentView(root);
        AtworkApplicationLike.getLoginUser(new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                name.setText(user.getShowName());
                account.setText(user.mUsername);
                phone.setText(user.mPhone);
                email.setText(user.mEmail);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private TextView row(LinearLayout root, int id) {
        TextView row = new TextView(this);
        row.setId(id);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        root.addView(row);
        return row;
    }
}
