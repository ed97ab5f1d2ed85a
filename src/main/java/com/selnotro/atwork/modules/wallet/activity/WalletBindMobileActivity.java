/*
 * Opens the wallet mobile-binding screen, carrying an action code in the intent extras under
 * DATA_ACTION, with the content supplied as a fresh WalletBindMobileFragment from createFragment.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletBindMobileFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletBindMobileActivity extends SingleFragmentActivity {

    public static String DATA_ACTION = "data_action";

    public static class Action {
        public static int INIT = 0;
        public static int MODIFY = 1;
    }


    /**
     * action is meant to be Action.INIT (0) or Action.MODIFY (1); the int is stored as given with
     * no check.
     */
    public static Intent getIntent(Context context, int action) {
        Intent intent = new Intent(context, WalletBindMobileActivity.class);
        intent.putExtra(DATA_ACTION, action);
        return intent;
    }


    @Override
    protected Fragment createFragment() {
        return new WalletBindMobileFragment();
    }
}
