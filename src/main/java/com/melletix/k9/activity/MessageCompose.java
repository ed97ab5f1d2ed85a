package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.ToastHelper;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.LocalStore;
import com.selnotro.atwork.infrastructure.manager.log.behavior.BehaviorLogManager;
import com.selnotro.eim.android.k9master.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A new message: recipients, subject, text and any files handed in; sent through the account's store.
 */
public class MessageCompose extends K9Activity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_ATTACHMENT_PATH = "ATTACHMENT_PATH";

    private Account mAccount;
    private ArrayList<String> mAttachments;

    public static void actionCompose(Context context, Account account, List<String> to, ArrayList<String> attachmentPaths) {
        context.startActivity(new Intent(context, MessageCompose.class).putExtra(EXTRA_ACCOUNT, account.getUuid())
                .putExtra(EXTRA_TO, to == null ? null : TextUtils.join(", ", to)).putStringArrayListExtra(EXTRA_ATTACHMENT_PATH, attachmentPaths));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k9_message_compose);
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (mAccount == null) {
            finish();
            return;
        }
        BehaviorLogManager.getInstance().logLocalEmailWrite();
        EditText to = findViewById(R.id.to);
        to.setText(getIntent().getStringExtra(EXTRA_TO));
        mAttachments = getIntent().getStringArrayListExtra(EXTRA_ATTACHMENT_PATH);
        if (mAttachments != null) {
            StringBuilder names = new StringBuilder();
            for (String path : mAttachments) names.append(new File(path).getName()).append('\n');
            ((TextView) findViewById(R.id.attachments)).setText(names.toString().trim());
        }
        findViewById(R.id.send).setOnClickListener(v -> send());
    }

    private void send() {
        Address[] to = Address.parse(((EditText) findViewById(R.id.to)).getText().toString());
        if (to.length == 0) {
            ToastHelper.showShortToast(this, getString(R.string.k9_message_compose_no_recipients));
            return;
        }
        String subject = ((EditText) findViewById(R.id.subject)).getText().toString();
        String text = ((EditText) findViewById(R.id.body)).getText().toString();
        findViewById(R.id.send).setEnabled(false);
        new Thread(() -> {
            String error = null;
            try {
                MimeMessage message = MimeMessage.create();
                message.setFrom(new Address(mAccount.getEmail()));
                message.setRecipients(Message.RecipientType.TO, to);
                message.setSubject(subject);
                message.setSentDate(new Date());
                MimeMultipart body = new MimeMultipart("multipart/mixed");
                body.addBodyPart(new MimeBodyPart(new TextBody(Html.escapeHtml(text).replace("\n", "<br>")), "text/html"));
                if (mAttachments != null) {
                    LocalStore local = LocalStore.getLocalInstance(mAccount, K9.app);
                    for (String path : mAttachments) {
                        File file = new File(path);
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        body.addBodyPart(local.addAttachment(file, type == null ? "application/octet-stream" : type));
                    }
                }
                message.setBody(body);
                mAccount.getRemoteStore().sendMessages(new Message[]{message});
            } catch (Exception e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String failure = error;
            runOnUiThread(() -> {
                if (failure != null) {
                    findViewById(R.id.send).setEnabled(true);
                    ToastHelper.showLongToast(this, getString(R.string.k9_message_compose_send_failed, failure));
                } else {
                    ToastHelper.showShortToast(this, getString(R.string.k9_message_compose_sent));
                    finish();
                }
            });
        }).start();
    }
}
