package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

/**
 * A person's card: avatar, name, phone and email (the user given, or looked up by id).
 */
public class PersonalInfoActivity extends AtworkBaseActivity {

    public static final String DATA_USER = "DATA_USER";
    public static final String DATA_USER_ID = "DATA_USER_ID";
    public static final String DATA_DOMAIN_ID = "DATA_DOMAIN_ID";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(DATA_USER, user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        User user = getIntent().getParcelableExtra(DATA_USER);
        if (null != user) {
            show(user);
            return;
        }
        UserManager.getInstance().queryUserByUserId(this, getIntent().getStringExtra(DATA_USER_ID), getIntent().getStringExtra(DATA_DOMAIN_ID), new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User found) {
                show(found);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private void show(User user) {
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(user.getShowName());
        ((TextView) findViewById(R.id.tv_personal_name)).setText(user.getShowName());
        ((TextView) findViewById(R.id.tv_personal_phone)).setText(user.mPhone);
        ((TextView) findViewById(R.id.tv_personal_email)).setText(user.mEmail);
        AvatarHelper.setUserAvatarById((ImageView) findViewById(R.id.iv_personal_avatar), user.mUserId, user.mDomainId, false, true);
    }
}
