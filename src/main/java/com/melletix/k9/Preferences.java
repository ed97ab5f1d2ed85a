package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mail accounts, kept as JSON in the app's preferences; each account is one object while the app runs.
 */
public class Preferences {

    private static final String SP_FILE = "k9_accounts";
    private static Preferences sInstance;

    private final Context mContext;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();

    private Preferences(Context context) {
        mContext = context;
        Gson gson = new Gson();
        for (Object json : sp().getAll().values()) {
            Account account = gson.fromJson((String) json, Account.class);
            mAccounts.put(account.getUuid(), account);
        }
    }

    public static synchronized Preferences getPreferences(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new Preferences(app);
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public synchronized List<Account> getAccounts() {
        return new ArrayList<>(mAccounts.values());
    }

    public synchronized Account getAccount(String uuid) {
        return mAccounts.get(uuid);
    }

    /** A new account, kept once it is saved. */
    public synchronized Account newAccount() {
        Account account = new Account();
        mAccounts.put(account.getUuid(), account);
        return account;
    }

    synchronized void save(Account account) {
        mAccounts.put(account.getUuid(), account);
        sp().edit().putString(account.getUuid(), new Gson().toJson(account)).apply();
    }

    public synchronized void deleteAccount(Account account) {
        mAccounts.remove(account.getUuid());
        sp().edit().remove(account.getUuid()).apply();
        if (K9.sOnK9AccountListener != null) {
            K9.sOnK9AccountListener.onK9AccountRemove(account);
        }
    }
}
