package com.melletix.k9.mail.internet;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers of a message or body part, in order, names compared without case.
 */
public class MimeHeader {

    private final List<String[]> mFields = new ArrayList<>();

    public void addHeader(String name, String value) {
        mFields.add(new String[]{name, value});
    }

    public void setHeader(String name, String value) {
        removeHeader(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    public String getFirstHeader(String name) {
        for (String[] f : mFields) {
            if (f[0].equalsIgnoreCase(name)) return f[1];
        }
        return null;
    }

    public void clear() {
        mFields.clear();
    }

    public void removeHeader(String name) {
        mFields.removeIf(f -> f[0].equalsIgnoreCase(name));
    }

    /** The MIME type of a Content-Type value, lower case; text/plain when there is none. */
    static String mimeType(String contentType) {
        return contentType == null ? "text/plain" : contentType.split(";")[0].trim().toLowerCase();
    }
}
