package com.melletix.k9.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.LocalStore;
import com.melletix.k9.view.FolderSearchView;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.eim.android.k9master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mailbox: an account's folders, filtered by name, and the chosen folder's messages (the inbox first),
 * synchronized on opening and on a tap of a folder; a message opens with its text and attachments.
 */
public class Accounts extends K9Activity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TITLE = "title";

    /** The logged-in user of the host app, for the watermark. */
    public static User sCurrentUser;

    private Account mAccount;
    private String mFolder;
    private ArrayAdapter<String> mFolderAdapter;
    private final List<Message> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mStatus;

    public static void actionShow(Context context, Account account, String title) {
        context.startActivity(new Intent(context, Accounts.class).putExtra(EXTRA_ACCOUNT, account.getUuid()).putExtra(EXTRA_TITLE, title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k9_accounts);
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (mAccount == null) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.title)).setText(title == null ? mAccount.getEmail() : title + " " + mAccount.getEmail());
        mStatus = findViewById(R.id.status);
        mFolder = mAccount.getInboxFolderName();
        ListView folders = findViewById(R.id.folder_list);
        mFolderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        folders.setAdapter(mFolderAdapter);
        folders.setOnItemClickListener((parent, view, position, id) -> {
            mFolder = mFolderAdapter.getItem(position);
            synchronize();
        });
        ((FolderSearchView) findViewById(R.id.folder_search)).addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mFolderAdapter.getFilter().filter(s);
            }
        });
        ListView list = findViewById(R.id.message_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(mMessages.get(position)));
        findViewById(R.id.compose).setOnClickListener(v -> MessageCompose.actionCompose(this, mAccount, null, null));
        synchronize();
    }

    private void synchronize() {
        mStatus.setText(R.string.k9_loading);
        String folder = mFolder;
        new Thread(() -> {
            String error = null;
            try {
                // the folders listed at the account's setup, fetched again only when none is kept
                MessagingController.getInstance(getApplication()).listFoldersSynchronous(mAccount, false, null);
                MessagingController.getInstance(getApplication()).synchronizeMailbox(mAccount, folder, null, null);
            } catch (Exception e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String failure = error;
            runOnUiThread(() -> show(failure));
        }).start();
    }

    private void show(String error) {
        LocalStore local = LocalStore.getLocalInstance(mAccount, getApplication());
        mFolderAdapter.clear();
        mFolderAdapter.addAll(local.getFolders());
        mMessages.clear();
        mMessages.addAll(local.getMessages(mFolder));
        mAdapter.clear();
        for (Message m : mMessages) {
            Address[] from = m.getFrom();
            mAdapter.add((m.isSet(Flag.SEEN) ? "" : "● ") + m.getSubject() + " — " + (from.length > 0 ? from[0].getAddress() : ""));
        }
        mStatus.setText(error != null ? getString(R.string.k9_sync_failed, error) : mMessages.isEmpty() ? getString(R.string.k9_no_messages) : "");
    }

    /** Fetches the whole message, marks it read on the server and shows it. */
    private void open(Message message) {
        new Thread(() -> {
            String text;
            StringBuilder attachments = new StringBuilder();
            try {
                message.getFolder().fetchPart(message, null, null);
                message.setFlag(Flag.SEEN, true);
                if (K9.sOnK9AccountListener != null) {
                    K9.sOnK9AccountListener.onMailReaded(message.getUid());
                }
                text = MimeUtility.getText(message);
                for (Part part : MimeUtility.collectAttachments(message)) {
                    attachments.append("\n📎 ").append(MimeUtility.getName(part));
                }
            } catch (Exception e) {
                text = getString(R.string.k9_sync_failed, e.getMessage());
            }
            String body = text == null ? "" : text;
            runOnUiThread(() -> {
                show(null);
                new AlertDialog.Builder(this).setTitle(message.getSubject())
                        .setMessage(Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT) + attachments.toString())
                        .setPositiveButton(android.R.string.ok, null).show();
            });
        }).start();
    }
}
