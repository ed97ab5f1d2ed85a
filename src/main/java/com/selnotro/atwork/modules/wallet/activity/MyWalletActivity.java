package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.MyWalletFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The user's wallet: the balance and the wallet's functions. */
public class MyWalletActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MyWalletActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MyWalletFragment();
    }
}
