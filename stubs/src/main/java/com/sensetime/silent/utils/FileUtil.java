/*
 * Stand-in for the SenseTime demo's asset copier: copies an asset into the directory; where the app ships none
 * (the vendor's licence and models are not shipped), an empty file stands in for it.
 */
package com.sensetime.silent.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static String copyAssetsToFile(Context context, String name, String dir) throws Exception {
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            try (InputStream in = context.getAssets().open(name)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (java.io.IOException notShipped) {
                // nothing to copy
            }
        }
        return target.getAbsolutePath();
    }
}
