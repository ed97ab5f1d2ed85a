package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

public class FileHelper {

    /**
     * A size for people to read, e.g. 1536 gives "1.5 KB".
     */
    public static String getFileSizeStr(long size) {
        return FileUtil.formatFromSize(size);
    }
}
