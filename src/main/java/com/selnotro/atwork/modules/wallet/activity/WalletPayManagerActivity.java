package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletPayManagerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The pay password's management: change it, reset it, change the bound mobile. */
public class WalletPayManagerActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, WalletPayManagerActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new WalletPayManagerFragment();
    }
}
