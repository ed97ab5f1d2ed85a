package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

import java.io.File;

/**
 * The app's directories, under the context's external files dir (its internal files dir when
 * there is no external storage; the application's when the context is null). Every directory
 * path ends with a separator.
 */
public class AtWorkDirUtils {

    /**
     * The root of the app's directories; empty until the application context is known.
     */
    public static String ATWORK_DIR = getRootDir(null);

    private static final String DOCS = "docs";
    private static final String IMAGE = "image";
    private static final String VPN = "vpn";
    private static final String FILE = "file";
    private static final String ADVERTISEMENT = "advertisement";

    private static final AtWorkDirUtils sInstance = new AtWorkDirUtils();

    public static AtWorkDirUtils getInstance() {
        if (StringUtils.isEmpty(ATWORK_DIR)) {
            ATWORK_DIR = getRootDir(null);
        }
        return sInstance;
    }

    /**
     * The user's documents dir followed by subPath. Nothing is created here, so callers can check
     * the path before any directory exists.
     */
    public String getDocDir(String userName, String subPath) {
        String userDir = StringUtils.isEmpty(userName) ? "" : userName + File.separator;
        return getRootDir(null) + userDir + DOCS + File.separator + (null == subPath ? "" : subPath);
    }

    public String getImageDir(Context context) {
        return makeDir(getRootDir(context) + IMAGE + File.separator);
    }

    public String getVpnDir(Context context, String orgCode) {
        return makeDir(getRootDir(context) + VPN + File.separator + orgCode + File.separator);
    }

    public String getAdvertisementDir(Context context, String orgCode) {
        return makeDir(getRootDir(context) + ADVERTISEMENT + File.separator + orgCode + File.separator);
    }

    public String getFiles(Context context) {
        return makeDir(getRootDir(context) + FILE + File.separator);
    }

    private static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("AtWorkDirUtils", "mkdirs fail: " + path);
        }
        return path;
    }

    private static String getRootDir(Context context) {
        if (null == context) {
            context = BaseApplicationLike.baseContext;
        }
        if (null == context) {
            return "";
        }
        File root = context.getExternalFilesDir(null);
        if (null == root) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator;
    }
}
