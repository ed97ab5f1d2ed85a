package com.melletix.k9.controller;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.LocalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves mail between an account's remote store and its local copy.
 */
public class MessagingController {

    /** How many of a folder's newest messages a synchronization keeps. */
    public static final int VISIBLE_LIMIT = 25;

    private static MessagingController sInstance;
    private final Application mApplication;

    private MessagingController(Application application) {
        mApplication = application;
    }

    public static synchronized MessagingController getInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new MessagingController(application);
        }
        return sInstance;
    }

    /** Removes the notice of a certificate error for the account's incoming or outgoing server. */
    public void clearCertificateErrorNotifications(Context context, Account account, AccountSetupCheckSettings.CheckDirection direction) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel((account.getUuid() + direction).hashCode());
    }

    /** The standard folders and, when asked to refresh or none is known, the server's own mail folders. */
    public void listFoldersSynchronous(Account account, boolean refreshRemote, MessagingListener listener) throws MessagingException {
        LocalStore local = LocalStore.getLocalInstance(account, mApplication);
        if (refreshRemote || local.getFolders().isEmpty()) {
            List<String> names = new ArrayList<>(Arrays.asList(account.getInboxFolderName(), account.getDraftsFolderName(),
                    account.getSentFolderName(), account.getTrashFolderName(), account.getSpamFolderName()));
            for (Folder folder : account.getRemoteStore().getPersonalNamespaces(false)) {
                names.add(folder.getName());
            }
            local.setFolders(names);
        }
    }

    /** Keeps the folder's newest messages, with their flags and envelopes, in the local copy. */
    public void synchronizeMailbox(Account account, String folder, MessagingListener listener, Folder providedRemoteFolder) throws MessagingException {
        Folder remote = providedRemoteFolder != null ? providedRemoteFolder : account.getRemoteStore().getFolder(folder);
        remote.open(Folder.OPEN_MODE_RO);
        int count = remote.getMessageCount();
        Message[] messages = count == 0 ? new Message[0] : remote.getMessages(Math.max(0, count - VISIBLE_LIMIT) + 1, count, null, null);
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        fp.add(FetchProfile.Item.ENVELOPE);
        remote.fetch(messages, fp, null);
        LocalStore.getLocalInstance(account, mApplication).setMessages(folder, Arrays.asList(messages));
        if (listener != null) {
            listener.synchronizeMailboxFinished(account, folder, count, messages.length);
        }
    }
}
