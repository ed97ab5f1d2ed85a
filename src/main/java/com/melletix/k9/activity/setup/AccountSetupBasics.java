package com.melletix.k9.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.ToastHelper;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.store.ExchangeEwsStore;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.eim.android.k9master.R;

/**
 * A new mail account: its address and password, then the Exchange settings.
 */
public class AccountSetupBasics extends K9Activity {

    public static void actionNewAccount(Context context) {
        context.startActivity(new Intent(context, AccountSetupBasics.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k9_account_setup_basics);
        EditText email = findViewById(R.id.account_email);
        EditText password = findViewById(R.id.account_password);
        findViewById(R.id.next).setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (!PatternUtils.isEmail(address)) {
                ToastHelper.showShortToast(this, getString(R.string.k9_account_setup_email_invalid));
                return;
            }
            if (password.getText().length() == 0) {
                ToastHelper.showShortToast(this, getString(R.string.account_setup_password_not_empty));
                return;
            }
            Account account = Preferences.getPreferences(this).newAccount();
            account.setEmail(address);
            account.setStoreUri(Store.createStoreUri(new ServerSettings(ExchangeEwsStore.STORE_TYPE, "", 443, ConnectionSecurity.NONE, null,
                    address, password.getText().toString())));
            AccountEwsSetup.actionEwsSettings(this, account, true, false);
            finish();
        });
    }
}
