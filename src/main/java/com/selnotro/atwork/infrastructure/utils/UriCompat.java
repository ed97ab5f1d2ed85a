package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriCompat {

    /**
     * A content uri from the app's FileProvider (authority "<package>.fileprovider") on Android 7
     * and later, where file uris may not leave the app; a file uri before that.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    private static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
