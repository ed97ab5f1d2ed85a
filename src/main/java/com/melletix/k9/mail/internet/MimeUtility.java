package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;

import java.util.ArrayList;
import java.util.List;

public class MimeUtility {

    /** Decodes the RFC 2047 encoded words of a header value. */
    public static String decode(String s) {
        return s == null ? null : DecoderUtil.decodeEncodedWords(s, DecodeMonitor.SILENT);
    }

    /** The parts of the message that are attachments: those marked so, and those that are not text. */
    public static List<Part> collectAttachments(Message message) {
        List<Part> attachments = new ArrayList<>();
        if (!(message.getBody() instanceof MimeMultipart)
                && (isAttachment(message) || !message.getMimeType().startsWith("text/"))) {
            attachments.add(message);
        }
        collect(message.getBody(), attachments);
        return attachments;
    }

    /** The text of the message's first text/html part, else of its first text part; null when it has none. */
    public static String getText(Part part) {
        String html = findText(part, "text/html");
        return html != null ? html : findText(part, "text/");
    }

    private static String findText(Part part, String type) {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            for (int i = 0; i < ((MimeMultipart) body).getCount(); i++) {
                String text = findText(((MimeMultipart) body).getBodyPart(i), type);
                if (text != null) return text;
            }
        } else if (body instanceof TextBody && part.getMimeType().startsWith(type) && !isAttachment(part)) {
            return ((TextBody) body).getText();
        }
        return null;
    }

    private static void collect(Body body, List<Part> attachments) {
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part part = multipart.getBodyPart(i);
                if (part.getBody() instanceof MimeMultipart) {
                    collect(part.getBody(), attachments);
                } else if (isAttachment(part) || !part.getMimeType().startsWith("text/")) {
                    attachments.add(part);
                }
            }
        }
    }

    private static boolean isAttachment(Part part) {
        String disposition = part.getHeader("Content-Disposition");
        return disposition != null && disposition.trim().toLowerCase().startsWith("attachment");
    }

    /** The file name of an attachment part, from Content-Disposition or Content-Type. */
    public static String getName(Part part) {
        for (String header : new String[]{part.getHeader("Content-Disposition"), part.getHeader("Content-Type")}) {
            if (header == null) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:file)?name\\s*=\\s*\"?([^\";]+)\"?").matcher(header);
            if (m.find()) return decode(m.group(1));
        }
        return null;
    }
}
