/*
 * Hosts a StartAdFragment in a single-fragment activity and offers a factory for an explicit
 * launch Intent; the status-bar, update-receiver and domain-setting hooks are overridden to do
 * nothing or return false.
 */
package com.selnotro.atwork.modules.ad.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.ad.fragment.StartAdFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

public class StartAdActivity extends NoFilterSingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new StartAdFragment();
    }


    /**
     * Builds an explicit Intent aimed at this activity, which the caller must still pass to
     * startActivity.
     */
    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, StartAdActivity.class);

        return intent;
    }

    @Override
    public void changeStatusBar() {

    }

    @Override
    public void registerUpdateReceiver() {

    }

    @Override
    public boolean checkDomainSettingUpdate() {
        return false;
    }

}
