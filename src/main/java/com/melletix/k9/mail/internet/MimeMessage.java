package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

/**
 * A message in MIME form: headers and a body tree, filled by parse() or by the setters.
 */
public class MimeMessage extends Message implements Body {

    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;
    protected int mSize;

    protected MimeMessage() {
    }

    /** A new outgoing message. */
    public static MimeMessage create() {
        return new MimeMessage();
    }

    /** Reads the whole message, headers and decoded parts, replacing what it held. */
    public void parse(InputStream in) throws IOException, MessagingException {
        mHeader.clear();
        mBody = null;
        MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
        parser.setContentDecoding(true);
        parser.setContentHandler(new Builder());
        try {
            parser.parse(in);
        } catch (MimeException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** Builds the part tree as the parser goes: a stack of the open parts and multiparts. */
    private class Builder extends AbstractContentHandler {
        private final Deque<Object> mStack = new ArrayDeque<>();

        @Override
        public void startMessage() {
            if (mStack.isEmpty()) {
                mStack.push(MimeMessage.this);
            } else {
                MimeMessage inner = new MimeMessage();
                ((Part) mStack.peek()).setBody(inner);
                mStack.push(inner);
            }
        }

        @Override
        public void endMessage() {
            mStack.pop();
        }

        @Override
        public void startBodyPart() {
            MimeBodyPart part = new MimeBodyPart();
            ((MimeMultipart) mStack.peek()).addBodyPart(part);
            mStack.push(part);
        }

        @Override
        public void endBodyPart() {
            mStack.pop();
        }

        @Override
        public void field(Field field) {
            Object top = mStack.peek();
            if (top instanceof MimeMessage) ((MimeMessage) top).mHeader.addHeader(field.getName(), field.getBody());
            else ((MimeBodyPart) top).addHeader(field.getName(), field.getBody());
        }

        @Override
        public void startMultipart(BodyDescriptor bd) {
            MimeMultipart multipart = new MimeMultipart(bd.getMimeType());
            ((Part) mStack.peek()).setBody(multipart);
            mStack.push(multipart);
        }

        @Override
        public void endMultipart() {
            mStack.pop();
        }

        @Override
        public void body(BodyDescriptor bd, InputStream is) throws IOException {
            byte[] data = is.readAllBytes();
            Part part = (Part) mStack.peek();
            if (bd.getMimeType().startsWith("text/")) {
                Charset charset;
                try {
                    charset = Charset.forName(bd.getCharset() == null ? "US-ASCII" : bd.getCharset());
                } catch (Exception e) {
                    charset = Charset.forName("UTF-8");
                }
                part.setBody(new TextBody(new String(data, charset)));
            } else {
                part.setBody(new BinaryBody(data));
            }
        }
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public String getMessageId() {
        return getHeader("Message-ID");
    }

    @Override
    public String getSubject() {
        return MimeUtility.decode(getHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        setHeader("Subject", subject);
    }

    @Override
    public Date getSentDate() {
        String date = getHeader("Date");
        try {
            return date == null ? null : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void setSentDate(Date sentDate) {
        setHeader("Date", sentDate == null ? null : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(sentDate));
    }

    @Override
    public Address[] getFrom() {
        return Address.parse(MimeUtility.decode(getHeader("From")));
    }

    @Override
    public void setFrom(Address from) {
        setHeader("From", from == null ? null : from.toString());
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        return Address.parse(MimeUtility.decode(getHeader(headerName(type))));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        setHeader(headerName(type), addresses == null || addresses.length == 0 ? null : Address.toString(addresses));
    }

    private static String headerName(RecipientType type) {
        return type == RecipientType.TO ? "To" : type == RecipientType.CC ? "Cc" : "Bcc";
    }

    @Override
    public void setReferences(String references) {
        setHeader("References", references);
    }

    @Override
    public boolean hasAttachments() {
        return !MimeUtility.collectAttachments(this).isEmpty();
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    /** As the body of an attached message the message holds its content in its own parts, as a multipart does. */
    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public String getHeader(String name) {
        return mHeader.getFirstHeader(name);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String getMimeType() {
        return MimeHeader.mimeType(getHeader("Content-Type"));
    }
}
