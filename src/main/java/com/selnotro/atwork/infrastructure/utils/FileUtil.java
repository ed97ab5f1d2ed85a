package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtil {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static boolean isExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True when there is no file at the path or it holds no bytes.
     */
    public static boolean isEmptySize(String path) {
        return 0 >= getSize(path);
    }

    /**
     * The file's length, 0 when it does not exist.
     */
    public static long getSize(String path) {
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static String getName(String path) {
        if (null == path) {
            return null;
        }
        return new File(path).getName();
    }

    public static boolean delete(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(path)) {
            return readAll(inputStream);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "read file fail: " + path, e);
            return null;
        }
    }

    /**
     * The asset's text as UTF-8, or an empty string when the asset is missing.
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            return new String(readAll(inputStream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A size for people to read, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFromSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + " B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + SIZE_UNITS[unit];
    }

    /**
     * Where a file of that name goes in dir: the name itself while free, otherwise the first free
     * "name(1).ext", "name(2).ext", ...
     */
    public static FileInfo getFileInfoByChecking(String fileName, String dir) {
        File dirFile = new File(dir);
        String name = fileName;
        String extension = "";
        int dot = fileName.lastIndexOf('.');
        if (0 < dot) {
            name = fileName.substring(0, dot);
            extension = fileName.substring(dot);
        }

        String checkedName = fileName;
        File file = new File(dirFile, checkedName);
        for (int i = 1; file.exists(); i++) {
            checkedName = name + "(" + i + ")" + extension;
            file = new File(dirFile, checkedName);
        }
        return new FileInfo(file.getAbsolutePath());
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while (-1 != (read = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }

    public static class FileInfo {
        public String filePath;

        public FileInfo(String filePath) {
            this.filePath = filePath;
        }
    }
}
