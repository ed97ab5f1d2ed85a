package com.selnotro.atwork.infrastructure.utils;

import android.content.Intent;

public class FileProviderUtil {

    /**
     * Lets the app that receives the intent read and write its content uri.
     */
    public static void grantRWPermission(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
