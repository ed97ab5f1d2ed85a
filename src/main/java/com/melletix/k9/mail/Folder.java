package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.controller.MessageRetrievalListener;

import java.util.Date;
import java.util.Map;

/**
 * A folder of a remote store.
 */
public abstract class Folder {

    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    protected final Account mAccount;

    protected Folder(Account account) {
        mAccount = account;
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract int getMode();

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getMessageCountByFolder(String folderName) throws MessagingException;

    public abstract int getDraftCount(String folderName) throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public abstract Message getMessage(String uid) throws MessagingException;

    /** Messages start to end (1-based, counted from the newest), received after earliestDate when one is given. */
    public abstract Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener) throws MessagingException;

    public abstract Message[] getMessages(MessageRetrievalListener listener) throws MessagingException;

    public abstract Message[] getMessages(String[] uids, MessageRetrievalListener listener) throws MessagingException;

    public abstract void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener) throws MessagingException;

    public abstract void fetchPart(Message message, Part part, MessageRetrievalListener listener) throws MessagingException;

    public abstract Map<String, String> appendMessages(Message[] messages) throws MessagingException;

    public abstract Map<String, String> moveMessages(Message[] messages, Folder folder) throws MessagingException;

    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException;

    public abstract void setFlags(Flag[] flags, boolean value) throws MessagingException;

    public abstract String getUidFromMessageId(Message message) throws MessagingException;

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract void delete(Message[] messages, String trashFolderName) throws MessagingException;

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
