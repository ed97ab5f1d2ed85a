package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.MessageCompose;

import java.util.ArrayList;

/**
 * Ends an account's setup: keeps the account, tells the host, and opens the mailbox (or, when files were handed
 * in for sending, a new message with them attached).
 */
public class AccountSetupOptions extends K9Activity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_MAKE_DEFAULT = "makeDefault";
    private static final String EXTRA_ATTACHMENT_PATH = "ATTACHMENT_PATH";

    public static void actionOptions(Activity context, Account account, boolean makeDefault, ArrayList<String> attachmentPaths) {
        Intent i = new Intent(context, AccountSetupOptions.class);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        i.putExtra(EXTRA_MAKE_DEFAULT, makeDefault);
        i.putStringArrayListExtra(EXTRA_ATTACHMENT_PATH, attachmentPaths);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences preferences = Preferences.getPreferences(this);
        Account account = preferences.getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (account != null) {
            account.save(preferences);
            if (K9.sOnK9AccountListener != null) {
                K9.sOnK9AccountListener.onK9AccountCreate(account);
            }
            ArrayList<String> attachments = getIntent().getStringArrayListExtra(EXTRA_ATTACHMENT_PATH);
            if (attachments != null && !attachments.isEmpty()) {
                MessageCompose.actionCompose(this, account, null, attachments);
            } else {
                Accounts.actionShow(this, account, null);
            }
        }
        finish();
    }
}
