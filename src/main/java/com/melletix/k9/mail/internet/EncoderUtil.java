package com.melletix.k9.mail.internet;

import java.nio.charset.Charset;

public class EncoderUtil {

    /** The text as an RFC 2047 encoded word (UTF-8 when no charset is given) where it needs one. */
    public static String encodeEncodedWord(String text, Charset charset) {
        if (!org.apache.james.mime4j.codec.EncoderUtil.hasToBeEncoded(text, 0)) {
            return text;
        }
        return org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(text, org.apache.james.mime4j.codec.EncoderUtil.Usage.TEXT_TOKEN, 0, charset, null);
    }
}
