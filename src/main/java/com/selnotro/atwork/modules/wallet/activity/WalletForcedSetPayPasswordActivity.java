/*
 * Opens the screen where the user must set a wallet payment password, passing an action code and a
 * capture code as intent extras, with a new WalletForcedSetPayPasswordFragment as its content.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletForcedSetPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletForcedSetPayPasswordActivity extends SingleFragmentActivity{

    public static String DATA_ACTION = "data_action";
    public static String DATA_CAPTURE_CODE = "data_capture_code";

    public static class Action {

        public static int INIT = 0;
        public static int FIND = 1;
    }



    /**
     * action is meant to be Action.INIT (0) or Action.FIND (1); captureCode is put as given, so a
     * null argument is stored as a null string extra.
     */
    public static Intent getIntent(Context context, int action, String captureCode) {
        Intent intent = new Intent(context, WalletForcedSetPayPasswordActivity.class);

        intent.putExtra(DATA_ACTION, action);
        intent.putExtra(DATA_CAPTURE_CODE, captureCode);

        return intent;
    }


    @Override
    protected Fragment createFragment() {
        return new WalletForcedSetPayPasswordFragment();
    }
}
