/*
 * Stand-in for an Exchange server (which can't be had here): a small HTTP server on 127.0.0.1 that answers the
 * Exchange Web Services SOAP operations the mail store calls (FindFolder, GetFolder, FindItem, GetItem, UpdateItem,
 * DeleteItem, CreateItem with messages and meeting responses, CreateAttachment, SendItem) over mailboxes held in
 * memory, seeded from ews/mailboxes.json. Requests are parsed as SOAP; users sign in with HTTP Basic.
 */
package ews;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class EwsServer {

    static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";
    /** Distinguished folders of every mailbox: id, display name, folder element. */
    static final String[][] FOLDERS = {{"msgfolderroot", "Top of Information Store", "Folder"}, {"inbox", "Inbox", "Folder"},
            {"drafts", "Drafts", "Folder"}, {"sentitems", "Sent Items", "Folder"}, {"deleteditems", "Deleted Items", "Folder"},
            {"junkemail", "Junk E-Mail", "Folder"}, {"outbox", "Outbox", "Folder"}, {"calendar", "Calendar", "CalendarFolder"},
            {"contacts", "Contacts", "ContactsFolder"}, {"tasks", "Tasks", "TasksFolder"}, {"notes", "Notes", "Folder"}};

    private final HttpServer server;
    /** Mailboxes: user, password, name, address, folders [{id, name, element, parent}]. */
    public final List<JsonObject> mailboxes = new ArrayList<>();
    /** Items of all mailboxes: id, changeKey, mailbox, folder (folder id), class, subject, from, to, cc, bcc, ... */
    public final List<JsonObject> items = new ArrayList<>();
    private int nextId = 1;

    public static EwsServer start() throws IOException {
        return new EwsServer();
    }

    private EwsServer() throws IOException {
        JsonObject seed = new Gson().fromJson(new InputStreamReader(EwsServer.class.getResourceAsStream("/ews/mailboxes.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("mailboxes")) {
            JsonObject box = e.getAsJsonObject();
            JsonArray folders = new JsonArray();
            folders.add(folder(box, "root", "Root", "Folder", null));
            for (String[] f : FOLDERS) folders.add(folder(box, f[0], f[1], f[2], f[0].equals("msgfolderroot") ? "root" : "msgfolderroot"));
            for (JsonElement name : box.getAsJsonArray("extraFolders")) folders.add(folder(box, name.getAsString(), name.getAsString(), "Folder", "msgfolderroot"));
            box.add("folders", folders);
            mailboxes.add(box);
        }
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject seedItem = e.getAsJsonObject();
            JsonObject item = seedItem.deepCopy();
            item.addProperty("folder", folderId(mailbox(seedItem.get("mailbox").getAsString()), seedItem.get("folder").getAsString()));
            item.addProperty("received", iso(new Date(now - seedItem.get("daysAgo").getAsLong() * day)));
            if (seedItem.has("startInDays")) {
                long start = now + seedItem.get("startInDays").getAsLong() * day;
                item.addProperty("start", iso(new Date(start)));
                item.addProperty("end", iso(new Date(start + seedItem.get("hours").getAsLong() * 3600 * 1000)));
            }
            for (JsonElement a : item.has("attachments") ? item.getAsJsonArray("attachments") : new JsonArray()) {
                JsonObject att = a.getAsJsonObject();
                att.addProperty("content", Base64.getEncoder().encodeToString(att.remove("text").getAsString().getBytes(StandardCharsets.UTF_8)));
            }
            add(item);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The EWS address an account points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ews/exchange.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    /** The items in a mailbox's folder (a distinguished id such as "inbox", or a display name). */
    public synchronized List<JsonObject> items(String address, String folder) {
        String id = folderId(mailbox(address), folder);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) if (item.get("folder").getAsString().equals(id)) found.add(item);
        return found;
    }

    public synchronized JsonObject item(String id) {
        for (JsonObject item : items) if (item.get("id").getAsString().equals(id)) return item;
        return null;
    }

    private static JsonObject folder(JsonObject box, String distinguished, String name, String element, String parent) {
        JsonObject f = new JsonObject();
        f.addProperty("id", box.get("user").getAsString() + "-" + distinguished.replace(' ', '_'));
        f.addProperty("name", name);
        f.addProperty("element", element);
        if (parent != null) f.addProperty("parent", box.get("user").getAsString() + "-" + parent);
        return f;
    }

    private JsonObject mailbox(String address) {
        for (JsonObject box : mailboxes) {
            if (box.get("address").getAsString().equalsIgnoreCase(address) || box.get("user").getAsString().equalsIgnoreCase(address)) return box;
        }
        return null;
    }

    private static String folderId(JsonObject box, String folder) {
        for (JsonElement f : box.getAsJsonArray("folders")) {
            String id = f.getAsJsonObject().get("id").getAsString();
            if (id.equals(folder) || id.equals(box.get("user").getAsString() + "-" + folder) || f.getAsJsonObject().get("name").getAsString().equals(folder)) return id;
        }
        return null;
    }

    private JsonObject add(JsonObject item) {
        item.addProperty("id", "AAMkItem" + nextId++);
        item.addProperty("changeKey", "CQAAAB" + nextId);
        if (!item.has("isRead")) item.addProperty("isRead", false);
        if (!item.has("received")) item.addProperty("received", iso(new Date()));
        items.add(item);
        return item;
    }

    static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    // ---- HTTP and SOAP ----

    private void serve(HttpExchange ex) throws IOException {
        byte[] request = ex.getRequestBody().readAllBytes();
        JsonObject box = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        int status = 200;
        String body;
        if (box == null) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
            status = 401;
            body = "";
        } else {
            try {
                Element root = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
                Element op = first(child(root, "Body"));
                synchronized (this) {
                    body = envelope(handle(box, op));
                }
            } catch (Exception e) {
                status = 500;
                body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault></s:Body></s:Envelope>";
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String[] up = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonObject box = mailbox(up[0].contains("\\") ? up[0].substring(up[0].indexOf('\\') + 1) : up[0]);
        return box != null && up.length == 2 && box.get("password").getAsString().equals(up[1]) ? box : null;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
                + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"2\" MajorBuildNumber=\"247\" MinorBuildNumber=\"5\" Version=\"Exchange2010_SP2\" xmlns:h=\""
                + T + "\"/></s:Header><s:Body xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\">" + body + "</s:Body></s:Envelope>";
    }

    private String handle(JsonObject box, Element op) throws Exception {
        String name = op.getLocalName();
        StringBuilder r = new StringBuilder("<m:" + name + "Response><m:ResponseMessages>");
        switch (name) {
            case "FindFolder":
                for (Element parent : children(child(op, "ParentFolderIds"), null)) r.append(findFolder(box, parent, "Deep".equals(op.getAttribute("Traversal"))));
                break;
            case "GetFolder":
                for (Element id : children(child(op, "FolderIds"), null)) {
                    JsonObject f = folder(box, id);
                    r.append(f == null ? error(name, "ErrorFolderNotFound", "The specified folder could not be found in the store.")
                            : ok(name) + "<m:Folders>" + folderXml(box, f) + "</m:Folders>" + end(name));
                }
                break;
            case "FindItem":
                for (Element parent : children(child(op, "ParentFolderIds"), null)) r.append(findItem(box, op, parent));
                break;
            case "GetItem":
                boolean mime = op.getTextContent() != null && xml(child(op, "ItemShape")).contains("item:MimeContent");
                for (Element id : children(child(op, "ItemIds"), "ItemId")) {
                    JsonObject item = owned(box, id);
                    r.append(item == null ? notFound(name) : ok(name) + "<m:Items>" + itemXml(item, mime) + "</m:Items>" + end(name));
                }
                break;
            case "UpdateItem":
                for (Element change : children(child(op, "ItemChanges"), "ItemChange")) {
                    JsonObject item = owned(box, child(change, "ItemId"));
                    if (item == null) {
                        r.append(notFound(name));
                        continue;
                    }
                    for (Element set : children(child(change, "Updates"), "SetItemField")) {
                        Element value = first(first(set, 1));
                        item.addProperty(field(value.getLocalName()), value.getTextContent());
                    }
                    item.addProperty("changeKey", "CQAAAB" + nextId++);
                    r.append(ok(name)).append("<m:Items><t:Message>").append(idXml(item)).append("</t:Message></m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>").append(end(name));
                }
                break;
            case "DeleteItem":
                for (Element id : children(child(op, "ItemIds"), "ItemId")) {
                    JsonObject item = owned(box, id);
                    if (item == null) {
                        r.append(notFound(name));
                        continue;
                    }
                    if ("MoveToDeletedItems".equals(op.getAttribute("DeleteType")) && !item.get("folder").getAsString().equals(folderId(box, "deleteditems"))) {
                        item.addProperty("folder", folderId(box, "deleteditems"));
                    } else {
                        items.remove(item);
                    }
                    r.append(ok(name)).append(end(name));
                }
                break;
            case "CreateItem":
                for (Element e : children(child(op, "Items"), null)) r.append(createItem(box, op, e));
                break;
            case "CreateAttachment":
                JsonObject parent = owned(box, child(op, "ParentItemId"));
                if (parent == null) {
                    r.append(notFound(name));
                    break;
                }
                if (!parent.has("attachments")) parent.add("attachments", new JsonArray());
                for (Element a : children(child(op, "Attachments"), "FileAttachment")) {
                    JsonObject att = new JsonObject();
                    att.addProperty("name", text(a, "Name"));
                    att.addProperty("contentType", text(a, "ContentType") == null ? "application/octet-stream" : text(a, "ContentType"));
                    att.addProperty("contentId", text(a, "ContentId"));
                    att.addProperty("isInline", "true".equals(text(a, "IsInline")));
                    att.addProperty("content", text(a, "Content").replaceAll("\\s", ""));
                    parent.getAsJsonArray("attachments").add(att);
                    parent.addProperty("changeKey", "CQAAAB" + nextId++);
                    r.append(ok(name)).append("<m:Attachments><t:FileAttachment><t:AttachmentId Id=\"").append(parent.get("id").getAsString()).append("-att")
                            .append(parent.getAsJsonArray("attachments").size()).append("\" RootItemId=\"").append(parent.get("id").getAsString())
                            .append("\" RootItemChangeKey=\"").append(parent.get("changeKey").getAsString()).append("\"/></t:FileAttachment></m:Attachments>").append(end(name));
                }
                break;
            case "SendItem":
                for (Element id : children(child(op, "ItemIds"), "ItemId")) {
                    JsonObject item = owned(box, id);
                    if (item == null) {
                        r.append(notFound(name));
                        continue;
                    }
                    deliver(box, item);
                    if ("true".equals(op.getAttribute("SaveItemToFolder"))) item.addProperty("folder", folderId(box, "sentitems"));
                    else items.remove(item);
                    item.addProperty("isDraft", false);
                    r.append(ok(name)).append(end(name));
                }
                break;
            default:
                throw new IllegalArgumentException("The request is not supported: " + name);
        }
        return r.append("</m:ResponseMessages></m:").append(name).append("Response>").toString();
    }

    private String findFolder(JsonObject box, Element parentId, boolean deep) {
        JsonObject parent = folder(box, parentId);
        if (parent == null) return error("FindFolder", "ErrorFolderNotFound", "The specified folder could not be found in the store.");
        List<JsonObject> found = new ArrayList<>();
        collectFolders(box, parent.get("id").getAsString(), deep, found);
        StringBuilder s = new StringBuilder(ok("FindFolder")).append("<m:RootFolder IndexedPagingOffset=\"").append(found.size()).append("\" TotalItemsInView=\"")
                .append(found.size()).append("\" IncludesLastItemInRange=\"true\"><t:Folders>");
        for (JsonObject f : found) s.append(folderXml(box, f));
        return s.append("</t:Folders></m:RootFolder>").append(end("FindFolder")).toString();
    }

    private void collectFolders(JsonObject box, String parentId, boolean deep, List<JsonObject> found) {
        for (JsonElement e : box.getAsJsonArray("folders")) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("parent") && f.get("parent").getAsString().equals(parentId)) {
                found.add(f);
                if (deep) collectFolders(box, f.get("id").getAsString(), true, found);
            }
        }
    }

    private String folderXml(JsonObject box, JsonObject f) {
        String id = f.get("id").getAsString();
        int children = 0, total = 0, unread = 0;
        for (JsonElement e : box.getAsJsonArray("folders")) if (e.getAsJsonObject().has("parent") && e.getAsJsonObject().get("parent").getAsString().equals(id)) children++;
        for (JsonObject item : items) {
            if (item.get("folder").getAsString().equals(id)) {
                total++;
                if (!item.get("isRead").getAsBoolean()) unread++;
            }
        }
        String el = f.get("element").getAsString();
        return "<t:" + el + "><t:FolderId Id=\"" + id + "\" ChangeKey=\"AQAAAA\"/><t:DisplayName>" + esc(f.get("name").getAsString())
                + "</t:DisplayName><t:TotalCount>" + total + "</t:TotalCount><t:ChildFolderCount>" + children + "</t:ChildFolderCount>"
                + (el.equals("Folder") ? "<t:UnreadCount>" + unread + "</t:UnreadCount>" : "") + "</t:" + el + ">";
    }

    private JsonObject folder(JsonObject box, Element id) {
        String fid = id.getLocalName().equals("DistinguishedFolderId") ? folderId(box, id.getAttribute("Id")) : id.getAttribute("Id");
        for (JsonElement e : box.getAsJsonArray("folders")) if (e.getAsJsonObject().get("id").getAsString().equals(fid)) return e.getAsJsonObject();
        return null;
    }

    private String findItem(JsonObject box, Element op, Element parentId) {
        JsonObject folder = folder(box, parentId);
        if (folder == null) return error("FindItem", "ErrorFolderNotFound", "The specified folder could not be found in the store.");
        Element restriction = child(op, "Restriction");
        String after = restriction == null ? null : ((Element) restriction.getElementsByTagNameNS(T, "Constant").item(0)).getAttribute("Value");
        Element calendar = child(op, "CalendarView");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (!item.get("folder").getAsString().equals(folder.get("id").getAsString())) continue;
            if (after != null && item.get("received").getAsString().substring(0, 10).compareTo(after.substring(0, 10)) <= 0) continue;
            if (calendar != null && (item.get("start").getAsString().compareTo(calendar.getAttribute("EndDate")) > 0
                    || item.get("end").getAsString().compareTo(calendar.getAttribute("StartDate")) < 0)) continue;
            found.add(item);
        }
        found.sort((a, b) -> b.get("received").getAsString().compareTo(a.get("received").getAsString()));
        Element paging = child(op, "IndexedPageItemView");
        int offset = paging == null ? 0 : Integer.parseInt(paging.getAttribute("Offset"));
        String max = paging != null ? paging.getAttribute("MaxEntriesReturned") : calendar != null ? calendar.getAttribute("MaxEntriesReturned") : "";
        int end = max.isEmpty() ? found.size() : (int) Math.min(found.size(), offset + Long.parseLong(max));
        StringBuilder s = new StringBuilder(ok("FindItem")).append("<m:RootFolder IndexedPagingOffset=\"").append(end).append("\" TotalItemsInView=\"")
                .append(found.size()).append("\" IncludesLastItemInRange=\"").append(end >= found.size()).append("\"><t:Items>");
        for (int i = Math.min(offset, end); i < end; i++) s.append(itemXml(found.get(i), false));
        return s.append("</t:Items></m:RootFolder>").append(end("FindItem")).toString();
    }

    private JsonObject owned(JsonObject box, Element itemId) {
        JsonObject item = itemId == null ? null : item(itemId.getAttribute("Id"));
        return item != null && item.get("mailbox").getAsString().equals(box.get("address").getAsString()) ? item : null;
    }

    private String createItem(JsonObject box, Element op, Element e) {
        String disposition = op.getAttribute("MessageDisposition");
        String kind = e.getLocalName();
        if (kind.endsWith("AcceptItem") || kind.equals("DeclineItem")) {
            JsonObject meeting = owned(box, child(e, "ReferenceItemId"));
            if (meeting == null) return notFound("CreateItem");
            String response = kind.equals("AcceptItem") ? "Accept" : kind.equals("DeclineItem") ? "Decline" : "Tentative";
            meeting.addProperty("myResponseType", response);
            JsonObject reply = new JsonObject();
            reply.addProperty("mailbox", box.get("address").getAsString());
            reply.addProperty("class", "IPM.Schedule.Meeting.Resp." + (response.equals("Accept") ? "Pos" : response.equals("Decline") ? "Neg" : "Tent"));
            reply.addProperty("subject", (response.equals("Accept") ? "Accepted: " : response.equals("Decline") ? "Declined: " : "Tentative: ") + meeting.get("subject").getAsString());
            reply.addProperty("from", box.get("address").getAsString());
            JsonArray to = new JsonArray();
            to.add(meeting.get("from").getAsString());
            reply.add("to", to);
            reply.addProperty("body", "");
            reply.addProperty("isRead", true);
            deliver(box, reply);
            return ok("CreateItem") + "<m:Items/>" + end("CreateItem");
        }
        JsonObject item = new JsonObject();
        item.addProperty("mailbox", box.get("address").getAsString());
        item.addProperty("class", "IPM.Note");
        item.addProperty("subject", text(e, "Subject") == null ? "" : text(e, "Subject"));
        item.addProperty("from", box.get("address").getAsString());
        for (String list : new String[]{"ToRecipients", "CcRecipients", "BccRecipients"}) {
            JsonArray addresses = new JsonArray();
            for (Element mb : children(child(e, list), "Mailbox")) addresses.add(text(mb, "EmailAddress"));
            item.add(list.equals("ToRecipients") ? "to" : list.equals("CcRecipients") ? "cc" : "bcc", addresses);
        }
        Element body = child(e, "Body");
        item.addProperty("body", body == null ? "" : body.getTextContent());
        item.addProperty("isRead", true);
        if (disposition.equals("SaveOnly")) {
            Element saved = child(op, "SavedItemFolderId");
            JsonObject f = saved == null ? null : folder(box, first(saved));
            item.addProperty("folder", f == null ? folderId(box, "drafts") : f.get("id").getAsString());
            item.addProperty("isDraft", true);
            add(item);
            return ok("CreateItem") + "<m:Items><t:Message>" + idXml(item) + "</t:Message></m:Items>" + end("CreateItem");
        }
        deliver(box, item);
        if (disposition.equals("SendAndSaveCopy")) {
            item.addProperty("folder", folderId(box, "sentitems"));
            add(item);
        }
        return ok("CreateItem") + "<m:Items/>" + end("CreateItem");
    }

    /** Puts a copy of a sent message into each recipient's inbox held here. */
    private void deliver(JsonObject from, JsonObject item) {
        List<String> recipients = new ArrayList<>();
        for (String list : new String[]{"to", "cc", "bcc"}) {
            if (item.has(list)) for (JsonElement a : item.getAsJsonArray(list)) recipients.add(a.getAsString());
        }
        for (String address : recipients) {
            JsonObject box = mailbox(address);
            if (box == null || !box.get("address").getAsString().equalsIgnoreCase(address)) continue;
            JsonObject copy = item.deepCopy();
            copy.addProperty("mailbox", box.get("address").getAsString());
            copy.addProperty("folder", folderId(box, "inbox"));
            copy.addProperty("isRead", false);
            copy.addProperty("isDraft", false);
            copy.remove("bcc");
            copy.addProperty("sent", iso(new Date()));
            add(copy);
        }
        item.addProperty("sent", iso(new Date()));
    }

    private static String field(String element) {
        return element.isEmpty() ? element : Character.toLowerCase(element.charAt(0)) + element.substring(1);
    }

    // ---- item XML and MIME ----

    private String itemXml(JsonObject item, boolean mime) {
        boolean appointment = item.get("class").getAsString().equals("IPM.Appointment");
        String el = appointment ? "CalendarItem" : "Message";
        StringBuilder s = new StringBuilder("<t:").append(el).append(">");
        if (mime) s.append("<t:MimeContent CharacterSet=\"UTF-8\">").append(Base64.getEncoder().encodeToString(mime(item).getBytes(StandardCharsets.UTF_8))).append("</t:MimeContent>");
        s.append(idXml(item)).append("<t:ParentFolderId Id=\"").append(item.get("folder").getAsString()).append("\" ChangeKey=\"AQAAAA\"/>")
                .append("<t:ItemClass>").append(item.get("class").getAsString()).append("</t:ItemClass><t:Subject>").append(esc(item.get("subject").getAsString()))
                .append("</t:Subject><t:Body BodyType=\"HTML\">").append(esc(item.get("body").getAsString())).append("</t:Body>")
                .append("<t:DateTimeReceived>").append(item.get("received").getAsString()).append("</t:DateTimeReceived><t:Size>").append(mime(item).length())
                .append("</t:Size><t:DateTimeSent>").append(item.has("sent") ? item.get("sent").getAsString() : item.get("received").getAsString())
                .append("</t:DateTimeSent><t:HasAttachments>").append(item.has("attachments") && item.getAsJsonArray("attachments").size() > 0)
                .append("</t:HasAttachments><t:InternetMessageHeaders><t:InternetMessageHeader HeaderName=\"X-Mailer\">EWS stand-in</t:InternetMessageHeader></t:InternetMessageHeaders>")
                .append("<t:IsDraft>").append(item.has("isDraft") && item.get("isDraft").getAsBoolean()).append("</t:IsDraft>");
        if (appointment) {
            s.append("<t:Start>").append(item.get("start").getAsString()).append("</t:Start><t:End>").append(item.get("end").getAsString())
                    .append("</t:End><t:Location>").append(esc(item.get("location").getAsString())).append("</t:Location><t:MyResponseType>")
                    .append(item.has("myResponseType") ? item.get("myResponseType").getAsString() : "NoResponseReceived").append("</t:MyResponseType>")
                    .append("<t:Organizer>").append(mailbox(item.get("from").getAsString(), "Mailbox")).append("</t:Organizer>");
        } else {
            s.append("<t:ToRecipients>").append(mailboxes(item, "to")).append("</t:ToRecipients><t:CcRecipients>").append(mailboxes(item, "cc"))
                    .append("</t:CcRecipients><t:BccRecipients>").append(mailboxes(item, "bcc")).append("</t:BccRecipients><t:IsRead>")
                    .append(item.get("isRead").getAsBoolean()).append("</t:IsRead><t:References>").append(item.has("references") ? esc(item.get("references").getAsString()) : "")
                    .append("</t:References><t:From>").append(mailbox(item.get("from").getAsString(), "Mailbox")).append("</t:From>")
                    .append("<t:InternetMessageId>&lt;").append(item.get("id").getAsString()).append("@east.example&gt;</t:InternetMessageId>");
        }
        return s.append("</t:").append(el).append(">").toString();
    }

    private static String idXml(JsonObject item) {
        return "<t:ItemId Id=\"" + item.get("id").getAsString() + "\" ChangeKey=\"" + item.get("changeKey").getAsString() + "\"/>";
    }

    private String mailboxes(JsonObject item, String list) {
        StringBuilder s = new StringBuilder();
        if (item.has(list)) for (JsonElement a : item.getAsJsonArray(list)) s.append(mailbox(a.getAsString(), "Mailbox"));
        return s.toString();
    }

    private String mailbox(String address, String el) {
        JsonObject box = mailbox(address);
        String name = box != null && box.get("address").getAsString().equalsIgnoreCase(address) ? box.get("name").getAsString() : address.substring(0, address.indexOf('@'));
        return "<t:" + el + "><t:Name>" + esc(name) + "</t:Name><t:EmailAddress>" + esc(address) + "</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType></t:" + el + ">";
    }

    /** The item as an RFC 822 message: headers, the HTML body and the attachments, base64 encoded. */
    private static String mime(JsonObject item) {
        StringBuilder s = new StringBuilder();
        s.append("From: ").append(item.get("from").getAsString()).append("\r\n");
        for (String list : new String[]{"to", "cc"}) {
            if (item.has(list) && item.getAsJsonArray(list).size() > 0) {
                List<String> a = new ArrayList<>();
                for (JsonElement e : item.getAsJsonArray(list)) a.add(e.getAsString());
                s.append(list.equals("to") ? "To: " : "Cc: ").append(String.join(", ", a)).append("\r\n");
            }
        }
        s.append("Subject: =?UTF-8?B?").append(b64(item.get("subject").getAsString().getBytes(StandardCharsets.UTF_8))).append("?=\r\n")
                .append("Message-ID: <").append(item.get("id").getAsString()).append("@east.example>\r\nMIME-Version: 1.0\r\n");
        String html = "Content-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: base64\r\n\r\n" + b64(item.get("body").getAsString().getBytes(StandardCharsets.UTF_8)) + "\r\n";
        JsonArray atts = item.has("attachments") ? item.getAsJsonArray("attachments") : new JsonArray();
        if (atts.size() == 0) return s.append(html).toString();
        String boundary = "----=_Part_" + item.get("id").getAsString();
        s.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n--").append(boundary).append("\r\n").append(html);
        for (JsonElement e : atts) {
            JsonObject a = e.getAsJsonObject();
            s.append("--").append(boundary).append("\r\nContent-Type: ").append(a.get("contentType").getAsString()).append("; name=\"").append(a.get("name").getAsString())
                    .append("\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"").append(a.get("name").getAsString()).append("\"\r\n")
                    .append(a.has("contentId") && !a.get("contentId").isJsonNull() ? "Content-ID: <" + a.get("contentId").getAsString() + ">\r\n" : "")
                    .append("\r\n").append(a.get("content").getAsString()).append("\r\n");
        }
        return s.append("--").append(boundary).append("--\r\n").toString();
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    // ---- response pieces and DOM helpers ----

    private static String ok(String op) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>";
    }

    private static String end(String op) {
        return "</m:" + op + "ResponseMessage>";
    }

    private static String error(String op, String code, String text) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + text + "</m:MessageText><m:ResponseCode>" + code
                + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey>" + end(op);
    }

    private static String notFound(String op) {
        return error(op, "ErrorItemNotFound", "The specified object was not found in the store.");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String xml(Element e) {
        return e == null ? "" : ((org.w3c.dom.ls.DOMImplementationLS) e.getOwnerDocument().getImplementation()).createLSSerializer().writeToString(e);
    }

    private static Element child(Element parent, String localName) {
        for (Element e : children(parent, localName)) return e;
        return null;
    }

    private static Element first(Element parent) {
        return first(parent, 0);
    }

    private static Element first(Element parent, int index) {
        List<Element> all = children(parent, null);
        return all.size() > index ? all.get(index) : null;
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<>();
        if (parent == null) return found;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) found.add((Element) n);
        }
        return found;
    }

    private static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent();
    }
}
