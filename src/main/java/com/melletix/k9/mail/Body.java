package com.melletix.k9.mail;

import java.io.InputStream;

/**
 * The content of a message or body part.
 */
public interface Body {

    /** The decoded content; null for a multipart or an attached message. */
    InputStream getInputStream() throws MessagingException;
}
