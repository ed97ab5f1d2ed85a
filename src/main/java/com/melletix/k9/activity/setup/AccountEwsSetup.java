/*
 * Activity screen that sets up an Exchange Web Services mail account: it loads the account named
 * in the launching intent, prefills the username, password and server URL, then tests the settings
 * on a background thread and, on success, opens the account options screen. initData fills the
 * form from the stored store URI, the email address and any matching auto-configuration entries,
 * and may start the test itself. doSetupEws checks the input and calls doLogin, whose worker
 * writes the settings into the account through doAccount, checks the remote store, lists folders
 * and syncs the inbox. On an authentication failure the revert index moves to the next matching
 * configuration and initData runs again on the UI thread; other failures show an error dialog. The
 * mDestroyed and mCanceled flags are shared between the UI thread and the worker so that work
 * stops once the screen is gone.
 */
package com.melletix.k9.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.ToastHelper;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.K9AccountSettingHelper;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountEwsSetup extends K9Activity {
    /**
     * Intent extra keys; EXTRA_ACCOUNT carries the account UUID, not the account itself.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_IS_NEW = "isNew";
    private static final String EXTRA_AUTH_ERROR = "AUTH_ERROR";
    /**
     * Key for the attachment path list that is passed unchanged to AccountSetupOptions.
     */
    private static final String ATTACHMENT_PATH = "ATTACHMENT_PATH";

    /**
     * Worker started by the latest doLogin call; onCancel interrupts it if still running.
     */
    private Thread mThread;
    private ProgressDialog mProgressDialog;

    /**
     * Set in onDestroy and read by the worker and by posted runnables, which then skip all UI
     * work.
     */
    private boolean mDestroyed;
    /**
     * Set by onCancel and onDestroy; the worker checks it before and after the network steps and
     * finishes the activity.
     */
    private boolean mCanceled;
    private Account mAccount;
    /**
     * Defaults to true when the extra is absent, so the attachment-path launcher counts as a new
     * account; decides what the back action does.
     */
    private boolean mIsNew;
    /**
     * When true, initData does not start the test automatically and doLogin does not fall back to
     * the next configuration.
     */
    private boolean mIsAuthError;

    private EditText mUsername;
    private EditText mPassword;
    private EditText mServer;
    private CheckBox mCompressionMobile;
    private CheckBox mCompressionWifi;
    private CheckBox mCompressionOther;
    private CheckBox mSyncCalendar;

    private ProgressBar mProgressBar;
    private Button mNext;

    /**
     * Null when launched through intentActionEditEwsSettings, which puts no attachment paths.
     */
    private ArrayList<String> mAttachmentPaths;

    /**
     * Created while the activity is constructed, so runnables posted from the worker run on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Index into the list of matching email settings; starts at 0 and is raised by doLogin after
     * each authentication failure.
     */
    private int revert = 0;

    private TextView mServerLabel;

    /**
     * Sets neither the action nor the new or auth-error flags, so initData reads them as true and
     * false.
     */
    public static void actionEwsSettings(Activity context, Account account, ArrayList<String> attachmentPaths) {
        Intent i = new Intent(context, AccountEwsSetup.class);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        i.putStringArrayListExtra(ATTACHMENT_PATH, attachmentPaths);
        context.startActivity(i);
    }

    public static void actionEwsSettings(Activity context, Account account, boolean isNewAccount, boolean isAuthError) {
        context.startActivity(intentActionEditEwsSettings(context, account, isNewAccount, isAuthError));
    }

    /**
     * Edit-mode launcher; the result can also be used by callers that start it themselves.
     */
    public static Intent intentActionEditEwsSettings(Context context, Account account, boolean isNewAccount, boolean isAuthError) {
        Intent i = new Intent(context, AccountEwsSetup.class);
        i.setAction(Intent.ACTION_EDIT);
        i.putExtra(EXTRA_IS_NEW, isNewAccount);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        i.putExtra(EXTRA_AUTH_ERROR, isAuthError);

        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_setup_ews);

        ActionBar mActionBar = getActionBar();
        if (mActionBar != null){
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));
        }


        // The framework title view is found by resource name at run time; the lookup can find
        // nothing, hence the null check.
        int systemId = Resources.getSystem().getIdentifier("action_bar_title","id","android");
        TextView abTitle = (TextView) findViewById(systemId);
        if(abTitle!=null){
            abTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        }

        mAttachmentPaths = getIntent().getStringArrayListExtra(ATTACHMENT_PATH);
        mUsername = (EditText) findViewById(R.id.account_username);
        mPassword = (EditText) findViewById(R.id.account_password);
        mServerLabel = (TextView) findViewById(R.id.account_ews_server_label);
        mServer = (EditText) findViewById(R.id.account_server);
        mCompressionMobile = (CheckBox) findViewById(R.id.compression_mobile);
        mCompressionWifi = (CheckBox) findViewById(R.id.compression_wifi);
        mCompressionOther = (CheckBox) findViewById(R.id.compression_other);
        mSyncCalendar = (CheckBox) findViewById(R.id.sync_calendar);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mNext = (Button) findViewById(R.id.next);

        registerListener();
        // Must run after the views above are found, because it writes into them and may start the
        // test at once.
        initData();
    }

    private void registerListener() {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetupEws();
            }
        });
    }

    private void initData() {
        String accountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT);
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        // Read from the intent on every call, including the reruns after an authentication
        // failure.
        mIsNew = getIntent().getBooleanExtra(EXTRA_IS_NEW, true);
        mIsAuthError = getIntent().getBooleanExtra(EXTRA_AUTH_ERROR, false);
        try {
            // Decoding can throw; any exception in this block goes to failure and shows a toast.
            ServerSettings settings = Store.decodeStoreUri(mAccount.getStoreUri());
            if (settings.password != null ) {
                mPassword.setText(settings.password);
            }

            mCompressionMobile.setChecked(mAccount.useCompression("MOBILE"));
            mCompressionWifi.setChecked(mAccount.useCompression("WIFI"));
            mCompressionOther.setChecked(mAccount.useCompression("OTHER"));
            // Calendar sync is ticked on every load, whatever was saved before.
            mSyncCalendar.setChecked(true);

            String email = mAccount.getEmail();
            if (!TextUtils.isEmpty(email) && email.contains("@")) {
                String[] splitName = email.split("@");
                String domain = splitName[1];
                if (settings.username != null) {
                    mUsername.setText(splitName[0]);
                }
                // With auto configuration, the entry at index revert supplies the server and
                // decides whether the username is the full address or only the part before "@".
                boolean autoConfig = K9AccountSettingHelper.isAutoConfig(this, mAccount);
                if (autoConfig) {
                    List<EmailSettings> emailSettings = K9AccountSettingHelper.matchConfig(this, mAccount.getEmail());
                    if (emailSettings != null) {
                        // After a fallback, revert points at the next entry, so the rerun fills
                        // the form from that configuration.
                        if (emailSettings.get(revert).mSuffixEnable) {
                            mUsername.setText(mAccount.getEmail());
                        } else {
                            mUsername.setText(mAccount.getEmail().split("@")[0]);
                        }
                        mServer.setText(emailSettings.get(revert).mExchange);
                    }
                } else {
                    mServer.setText("https://mail." + domain + "/ews/exchange.asmx");
                }

                // Auto-configured accounts are tested without a tap on Next, and each fallback
                // rerun tests again; an auth-error launch waits for the user to fix the
                // credentials.
                if (autoConfig && !mIsAuthError) {
                    doSetupEws();
                }
            }
        } catch (Exception e) {
            failure(e);
        }
    }

    /**
     * Field values are read on the UI thread and handed to the worker as final copies.
     */
    private void doSetupEws() {
        final String username = mUsername.getText().toString();
        final String password = mPassword.getText().toString();
        final String server = mServer.getText().toString();

        if (!onValid(username, password, server)) {
            return;
        }
        doLogin(username, password, server);
    }

    /**
     * Only username and password are checked; the server argument is not examined, so an empty URL
     * passes.
     */
    private boolean onValid(String username, String password, String server) {

        if (TextUtils.isEmpty(username)) {
            ToastHelper.showShortToast(this, getString(R.string.account_setup_username_not_empty));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastHelper.showShortToast(this, getString(R.string.account_setup_password_not_empty));
            return false;
        }

        return true;
    }

    /**
     * The same ServerSettings, type "ExchangeEws" on port 443 with no connection security, become
     * both the store and transport URI; the server string is also put in the extra map under
     * "ServerApi".
     */
    private void doAccount(String username, String password, String server) {
        final Map<String, String> mapServerSettingsExtra = new HashMap<>();
        mapServerSettingsExtra.put("ServerApi", server);

        ServerSettings serverSettings = new ServerSettings("ExchangeEws", server, 443, ConnectionSecurity.NONE, null,
                username, password, mapServerSettingsExtra);
        mAccount.setStoreUri(Store.createStoreUri(serverSettings));
        mAccount.setTransportUri(Transport.createTransportUri(serverSettings));

        mAccount.setCompression("MOBILE", mCompressionMobile.isChecked());
        mAccount.setCompression("WIFI", mCompressionWifi.isChecked());
        mAccount.setCompression("OTHER", mCompressionOther.isChecked());
        // The calendar choice is stored through the same per-key compression setter, under
        // "SYNC_CAL".
        mAccount.setCompression("SYNC_CAL", mSyncCalendar.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For a new account, going back deletes the account and reopens the basic setup screen
        // instead of returning to the previous one.
        if (mIsNew) {
            if (mAccount != null) {
                Preferences.getPreferences(this).deleteAccount(mAccount);
            }

            AccountSetupBasics.actionNewAccount(this);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Steps run in a fixed order on the worker: show loading, write settings, check flags, clear
     * certificate notices, check the store, list folders, sync the inbox, check flags again, then
     * open options.
     */
    private void doLogin(final String username, final String password, final String server) {
        mThread = new Thread() {
            @Override
            public void run() {
                showLoading();
                doAccount(username, password, server);
                // Priority is lowered only after doAccount has written the settings.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    if (mDestroyed) {
                        return;
                    }
                    if (mCanceled) {
                        finish();
                        return;
                    }

                    MessagingController ctrl = MessagingController.getInstance(getApplication());
                    // Earlier certificate error notifications for both directions are cleared
                    // before the new test.
                    ctrl.clearCertificateErrorNotifications(AccountEwsSetup.this, mAccount,
                            AccountSetupCheckSettings.CheckDirection.INCOMING);
                    ctrl.clearCertificateErrorNotifications(AccountEwsSetup.this, mAccount,
                            AccountSetupCheckSettings.CheckDirection.OUTGOING);
                    Store store = mAccount.getRemoteStore();
                    // Failures here surface as the exceptions handled in the catch blocks below.
                    store.checkSettings();

                    MessagingController.getInstance(getApplication()).listFoldersSynchronous(mAccount, true, null);
                    MessagingController.getInstance(getApplication())
                            .synchronizeMailbox(mAccount, mAccount.getInboxFolderName(), null, null);

                    // The flags are checked again because the user may have left during the
                    // network calls.
                    if (mDestroyed) {
                        return;
                    }
                    if (mCanceled) {
                        finish();
                        return;
                    }
                    mAccount.setDeletePolicy(2);
                    // Also dismissed in finally; a second dismiss has no effect once the dialog is
                    // closed.
                    dismissLoading();
                    AccountSetupOptions.actionOptions(AccountEwsSetup.this, mAccount, true, mAttachmentPaths);
                    finish();
                } catch (AuthenticationFailedException afe) {
                    // Example: with three matching configurations and revert 0, the first failure
                    // sets revert to 1 and reruns initData; after entry 2 fails, revert + 1 equals
                    // 3, so the error dialog is shown.
                    List<EmailSettings> emailSettings = K9AccountSettingHelper.matchConfig(AccountEwsSetup.this, mAccount.getEmail());
                    // try the next matching server configuration before reporting the failure
                    if (emailSettings != null && revert + 1 < emailSettings.size() && !mIsAuthError) {
                        revert++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });
                    } else {
                        showErrorDialog(R.string.account_setup_failed_dlg_auth_message_fmt);
                    }
                } catch (CertificateValidationException cve) {
                    Log.e("k9", "Error while testing settings", cve);
                    showErrorDialog(R.string.account_setup_failed_dlg_server_message_fmt);
                } catch (Throwable t) {
                    Log.e("k9", "Error while testing settings", t);
                    Logger.e("k9", "k9 -> " + Log.getStackTraceString(t));
                    // On Lollipop or later a generic server error is shown; older versions get the
                    // service-not-supported message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showErrorDialog(R.string.account_setup_failed_dlg_server_message_fmt);
                    } else {
                        showErrorDialog(R.string.account_exchange_service_not_support);
                    }
                } finally {
                    // Runs on every path, including the early returns, so the loading dialog never
                    // stays up after the worker ends.
                    dismissLoading();
                }
            }
        };
        mThread.start();
    }

    /**
     * The worker polls mCanceled rather than the interrupt flag, so the interrupt only affects
     * calls that respond to interruption.
     */
    private void onCancel() {
        mCanceled = true;
        setMessage(R.string.account_setup_check_settings_canceling_msg);
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
        finish();
    }

    /**
     * Posting through mHandler lets the worker call this; nothing is shown once the activity is
     * destroyed.
     */
    private void setMessage(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                ToastHelper.showShortToast(AccountEwsSetup.this, getString(resId));
            }
        });
    }

    /**
     * Posted to the UI thread and skipped after destroy, so no dialog is shown on a finished
     * activity.
     */
    private void showErrorDialog(final int msgResId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mProgressBar.setIndeterminate(false);

                // Not cancelable, so only the single button closes it, leaving the user on the
                // form to edit the details.
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountEwsSetup.this)
                        .setTitle(getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(getString(msgResId))
                        .setCancelable(false)
                        .setNeutralButton(getString(R.string.account_setup_failed_dlg_edit_details_action),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The dialog is made once with empty title and message; ProgressDialog.show
                // already displays it, so the first call returns at the isShowing check.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(AccountEwsSetup.this, "", "");
                }
                if (mProgressDialog.isShowing()) {
                    return;
                }
                // Later calls show the same dialog again after a dismiss.
                mProgressDialog.show();
            }

        });
    }

    /**
     * Posted to the UI thread because the worker calls it.
     */
    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags are set so the worker and any runnables already posted stop touching the UI.
        mDestroyed = true;
        mCanceled = true;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * The exception message is formatted into the bad-URI string and shown as a long toast through
     * the application context.
     */
    private void failure(Exception use) {
        Log.e("k9", "Failure", use);
        String toastText = getString(R.string.account_setup_bad_uri, use.getMessage());

        ToastHelper.showLongToast(getApplication(), toastText);
    }

}
