package com.melletix.k9.mail;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * A message: its uid in the folder it came from, its local flags, and headers and body (see MimeMessage).
 */
public abstract class Message implements Part {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public abstract String getMessageId() throws MessagingException;

    public abstract String getSubject();

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract Date getSentDate();

    public abstract void setSentDate(Date sentDate) throws MessagingException;

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from) throws MessagingException;

    public abstract Address[] getRecipients(RecipientType type) throws MessagingException;

    public abstract void setRecipients(RecipientType type, Address[] addresses) throws MessagingException;

    public abstract void setReferences(String references) throws MessagingException;

    public abstract boolean hasAttachments();

    public void setFlag(Flag flag, boolean set) throws MessagingException {
        setEwsFlag(flag, set);
    }

    /** Sets the flag here only, as the server reported it. */
    public void setEwsFlag(Flag flag, boolean set) {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    public void delete(String trashFolderName) throws MessagingException {
        mFolder.delete(new Message[]{this}, trashFolderName);
    }
}
