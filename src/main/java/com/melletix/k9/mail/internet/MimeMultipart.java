package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MimeMultipart implements Body {

    private final String mMimeType;
    private final List<BodyPart> mParts = new ArrayList<>();

    public MimeMultipart(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void addBodyPart(BodyPart part) {
        mParts.add(part);
    }

    public int getCount() {
        return mParts.size();
    }

    public BodyPart getBodyPart(int index) {
        return mParts.get(index);
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }
}
