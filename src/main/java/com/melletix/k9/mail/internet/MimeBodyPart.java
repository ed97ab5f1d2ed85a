package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;

public class MimeBodyPart extends BodyPart {

    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String mimeType) {
        mBody = body;
        setHeader("Content-Type", mimeType);
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    @Override
    public String getHeader(String name) {
        return mHeader.getFirstHeader(name);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public String getMimeType() {
        return MimeHeader.mimeType(getHeader("Content-Type"));
    }
}
