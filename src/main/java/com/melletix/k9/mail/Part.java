package com.melletix.k9.mail;

/**
 * A message or one of its body parts: headers and a body.
 */
public interface Part {

    Body getBody();

    void setBody(Body body);

    /** The first value of the header, or null. */
    String getHeader(String name);

    void setHeader(String name, String value) throws MessagingException;

    /** The MIME type from Content-Type, lower case; text/plain when there is none. */
    String getMimeType();
}
