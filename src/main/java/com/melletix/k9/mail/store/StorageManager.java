package com.melletix.k9.mail.store;

import android.content.Context;

import com.melletix.k9.K9;

import java.io.File;

/**
 * Where an account's local files live: under the host's mail folder when it set one, else the app's files.
 */
public class StorageManager {

    private static StorageManager sInstance;
    private final Context mContext;

    private StorageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new StorageManager(context);
        }
        return sInstance;
    }

    public File getAttachmentDirectory(String accountUuid, String providerId) {
        File base = K9.sAttachmentPath != null ? new File(K9.sAttachmentPath) : new File(mContext.getFilesDir(), providerId);
        File dir = new File(base, accountUuid + ".db_att");
        dir.mkdirs();
        return dir;
    }
}
