/*
 * Opens the screen for changing the wallet payment password: getIntent builds a plain intent with
 * no extras, and createFragment hands the host a new ChangeWalletPayPasswordFragment each time it
 * is called.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.ChangeWalletPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ChangeWalletPayPasswordActivity extends SingleFragmentActivity{


    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ChangeWalletPayPasswordActivity.class);


        return intent;
    }


    @Override
    protected Fragment createFragment() {
        return new ChangeWalletPayPasswordFragment();
    }
}
