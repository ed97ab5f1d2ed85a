package com.melletix.k9.mail.store;

import android.app.Application;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An account's local copy: its folder names, the messages last synchronized per folder, and the attachments kept
 * on disk (in the account's attachment directory, named by attachment id) for sending.
 */
public class LocalStore {

    private static final Map<String, LocalStore> sInstances = new HashMap<>();

    private final Account mAccount;
    private final Application mApplication;
    private final List<String> mFolders = new ArrayList<>();
    private final Map<String, List<Message>> mMessages = new HashMap<>();
    private final Map<String, AttachmentInfo> mAttachments = new HashMap<>();

    private LocalStore(Account account, Application application) {
        mAccount = account;
        mApplication = application;
    }

    public static synchronized LocalStore getLocalInstance(Account account, Application application) {
        LocalStore store = sInstances.get(account.getUuid());
        if (store == null || store.mApplication != application) {
            store = new LocalStore(account, application);
            sInstances.put(account.getUuid(), store);
        }
        return store;
    }

    public synchronized List<String> getFolders() {
        return new ArrayList<>(mFolders);
    }

    public synchronized void setFolders(List<String> names) {
        mFolders.clear();
        mFolders.addAll(names);
    }

    public synchronized List<Message> getMessages(String folder) {
        List<Message> messages = mMessages.get(folder);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    public synchronized void setMessages(String folder, List<Message> messages) {
        mMessages.put(folder, new ArrayList<>(messages));
    }

    public synchronized AttachmentInfo getAttachmentInfo(String attachmentId) {
        return mAttachments.get(attachmentId);
    }

    /** Copies a file into the account's attachments and returns a body part that refers to the copy. */
    public synchronized LocalAttachmentBodyPart addAttachment(File file, String mimeType) throws IOException {
        String id = UUID.randomUUID().toString();
        File dir = StorageManager.getInstance(mApplication).getAttachmentDirectory(mAccount.getUuid(), mAccount.getLocalStorageProviderId());
        Files.copy(file.toPath(), new File(dir, id).toPath());
        AttachmentInfo info = new AttachmentInfo();
        info.name = file.getName();
        info.type = mimeType;
        info.size = file.length();
        mAttachments.put(id, info);
        Uri uri = new Uri.Builder().scheme("content").authority(mApplication.getPackageName() + ".attachmentprovider")
                .appendPath(mAccount.getUuid()).appendPath(id).appendPath("RAW").build();
        LocalAttachmentBodyPart part = new LocalAttachmentBodyPart(new LocalAttachmentBody(uri, new File(dir, id)), mimeType);
        part.setHeader("Content-Disposition", "attachment; filename=\"" + info.name + "\"");
        return part;
    }

    public static class AttachmentInfo {
        public String name;
        public String type;
        public long size;
    }

    /** An attachment kept on disk; its content URI's path is account uuid / attachment id / RAW. */
    public static class LocalAttachmentBody implements Body {
        private final Uri mUri;
        private final File mFile;

        public LocalAttachmentBody(Uri uri, File file) {
            mUri = uri;
            mFile = file;
        }

        public Uri getContentUri() {
            return mUri;
        }

        @Override
        public InputStream getInputStream() throws MessagingException {
            try {
                return new FileInputStream(mFile);
            } catch (IOException e) {
                throw new MessagingException("attachment not found", e);
            }
        }
    }

    public static class LocalAttachmentBodyPart extends MimeBodyPart {
        public LocalAttachmentBodyPart(Body body, String mimeType) {
            super(body, mimeType);
        }
    }
}
