package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The decoded bytes of a part that is not text, such as an attachment.
 */
public class BinaryBody implements Body {

    private final byte[] mData;

    public BinaryBody(byte[] data) {
        mData = data;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(mData);
    }
}
