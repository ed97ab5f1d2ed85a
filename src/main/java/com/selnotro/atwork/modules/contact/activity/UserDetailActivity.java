package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

/**
 * A person's card, by user id.
 */
public class UserDetailActivity extends PersonalInfoActivity {

    public static Intent getIntent(Context context, String userId, String domainId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(DATA_USER_ID, userId);
        intent.putExtra(DATA_DOMAIN_ID, domainId);
        return intent;
    }
}
