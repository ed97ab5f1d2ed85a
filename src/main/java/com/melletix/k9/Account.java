package com.melletix.k9;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A mail account: its address, the server URIs and its settings. Kept by Preferences.
 */
public class Account implements Serializable {

    public static final int DELETE_POLICY_NEVER = 0;
    public static final int DELETE_POLICY_ON_DELETE = 2;

    private final String mUuid;
    private String mEmail;
    private String mName;
    private String mStoreUri;
    private String mTransportUri;
    private final Map<String, Boolean> mCompression = new HashMap<>();
    private int mDeletePolicy = DELETE_POLICY_NEVER;
    /** How far back the calendar is synchronized: 0..4 for 3, 7, 14, 30 and 90 days. */
    private int mSyncCalOption = 3;
    private transient Store mRemoteStore;
    private transient String mRemoteStoreUri;

    Account() {
        mUuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return mUuid;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getName() {
        return mName == null ? mEmail : mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStoreUri() {
        return mStoreUri;
    }

    public void setStoreUri(String storeUri) {
        mStoreUri = storeUri;
    }

    public String getTransportUri() {
        return mTransportUri;
    }

    public void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    /** Whether to compress on a network type (MOBILE, WIFI, OTHER) or, for SYNC_CAL, to sync the calendar. */
    public boolean useCompression(String networkType) {
        Boolean use = mCompression.get(networkType);
        return use == null || use;
    }

    public void setCompression(String networkType, boolean useCompression) {
        mCompression.put(networkType, useCompression);
    }

    public int getDeletePolicy() {
        return mDeletePolicy;
    }

    public void setDeletePolicy(int deletePolicy) {
        mDeletePolicy = deletePolicy;
    }

    public int getSyncCalOption() {
        return mSyncCalOption;
    }

    public String getLocalStorageProviderId() {
        return "InternalStorage";
    }

    // The standard folders, by the names an Exchange server shows them.

    public String getInboxFolderName() {
        return "Inbox";
    }

    public String getDraftsFolderName() {
        return "Drafts";
    }

    public String getOutboxFolderName() {
        return "Outbox";
    }

    public String getSentFolderName() {
        return "Sent Items";
    }

    public String getTrashFolderName() {
        return "Deleted Items";
    }

    public String getSpamFolderName() {
        return "Junk E-Mail";
    }

    /** The account's remote store, made anew when the store URI changed. */
    public synchronized Store getRemoteStore() throws MessagingException {
        if (mRemoteStore == null || !mStoreUri.equals(mRemoteStoreUri)) {
            mRemoteStore = Store.getRemoteInstance(this);
            mRemoteStoreUri = mStoreUri;
        }
        return mRemoteStore;
    }

    public void save(Preferences preferences) {
        preferences.save(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
