package com.selnotro.atwork.infrastructure.utils.encryption;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The files the app hands to uploads and viewers: the readable path of a kept file, marked as in use until
 * removeUsing. This build keeps files unencrypted, so the readable path is the file's own.
 */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk sInstance = new EncryptCacheDisk();

    private final Set<String> mUsing = Collections.synchronizedSet(new HashSet<>());

    public static EncryptCacheDisk getInstance() {
        return sInstance;
    }

    /** The readable path of the file; with markUsing it stays in use until removeUsing. */
    public String getOriginalFilePathAndCheck(String filePath, boolean markUsing) {
        if (markUsing && null != filePath) {
            mUsing.add(filePath);
        }
        return filePath;
    }

    public void getOriginalFilePathAndCheck(String filePath, boolean markUsing, EncryptHelper.OnCheckFileEncryptedListener listener) {
        listener.onFinish(getOriginalFilePathAndCheck(filePath, markUsing));
    }

    public void removeUsing(String filePath) {
        if (null != filePath) {
            mUsing.remove(filePath);
        }
    }
}
