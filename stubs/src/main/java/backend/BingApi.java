/*
 * The backend stand-in's bings (urgent messages): a bing posted is kept with its members and delivered as
 * a message to them and its sponsor; members confirm it (a confirmation reply goes to the others), users
 * star it; replies to it are messages to the bing (MessageApi hands them to its members). Pages of older
 * bings, of a bing's messages and of all bing messages come with receipts: "READ" for what the user read.
 * Also reads a web page's title, summary and cover for a link shared.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BingApi {

    private static final int PAGE_OF_BING_MESSAGES = 100;

    private final BackendServer server;

    static void register(BackendServer server) {
        BingApi api = new BingApi(server);
        // the seed's bings were posted when their messages were delivered
        for (JsonObject bing : server.store.where("bings", b -> !b.has("delivery_time"))) {
            bing.add("delivery_time", server.store.find("messages", "id", PeopleApi.str(bing, "message_id")).get("delivery_time"));
        }
        server.route("POST", "bings", true, api::post);
        server.route("POST", "bings/{id}/ops", true, api::handle);
        server.route("GET", "bings", true, api::olderBings);
        server.route("GET", "bings/messages", true, api::bingMessagesSince);
        server.route("GET", "bings/{id}/messages", true, api::messagesOfBing);
        server.route("GET", "articles/parse", true, r -> parseArticle(r.query("url")));
    }

    private BingApi(BackendServer server) {
        this.server = server;
    }

    /** The members and the sponsor of the bing a message goes to; the sender must be one of them. */
    static List<String> memberIds(BackendServer server, String bingId, String senderId) {
        JsonObject bing = server.store.find("bings", "bing_id", bingId);
        if (null == bing) {
            throw new BackendServer.ApiError(MessageApi.RECEIVER_NOT_FOUND, "no such bing");
        }
        List<String> ids = people(bing);
        if (!ids.contains(senderId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "the sender is no member of the bing");
        }
        return ids;
    }

    private static List<String> people(JsonObject bing) {
        List<String> ids = new ArrayList<>();
        ids.add(PeopleApi.str(bing, "sponsor"));
        bing.getAsJsonArray("members").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private Object post(BackendServer.Request request) {
        JsonObject body = request.json();
        if (!request.userId.equals(PeopleApi.str(body, "from"))) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "a bing is posted by its sponsor only");
        }
        String type = PeopleApi.str(body, "type");
        JsonObject content = body.has("body") ? body.getAsJsonObject("body") : new JsonObject();
        if ("BING_TEXT".equals(type)) {
            if (PeopleApi.str(content, "content").trim().isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a text bing has words");
            }
        } else if ("BING_VOICE".equals(type)) {
            if (null == server.store.media(PeopleApi.str(content, "media_id"))) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a voice bing has its recording uploaded");
            }
        } else {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a bing is BING_TEXT or BING_VOICE");
        }
        JsonObject sponsor = server.store.find("users", "user_id", request.userId);
        JsonArray members = new JsonArray();
        JsonArray memberIds = new JsonArray();
        if (body.has("members")) {
            for (JsonElement element : body.getAsJsonArray("members")) {
                String userId = PeopleApi.str(element.getAsJsonObject(), "user_id");
                JsonObject user = server.store.find("users", "user_id", userId);
                if (null == user) {
                    throw new BackendServer.ApiError(PeopleApi.USER_NOT_FOUND, "no such user: " + userId);
                }
                if (userId.equals(request.userId) || memberIds.contains(new JsonPrimitive(userId))) {
                    continue;
                }
                JsonObject member = new JsonObject();
                member.addProperty("user_id", userId);
                member.addProperty("domain_id", PeopleApi.str(user, "domain_id"));
                member.addProperty("name", PeopleApi.str(user, "name"));
                member.addProperty("avatar", PeopleApi.str(user, "avatar"));
                members.add(member);
                memberIds.add(userId);
            }
        }
        if (0 == members.size()) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a bing needs members");
        }
        String toType = PeopleApi.str(body, "to_type");
        if ("DISCUSSION".equalsIgnoreCase(toType) && !DiscussionApi.memberIds(server.store.find("discussions", "discussion_id", PeopleApi.str(body, "to"))).contains(request.userId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "the sponsor is no member of the discussion");
        }
        String bingId = Store.newId();
        content.addProperty("bing_id", bingId);
        content.add("members", members);
        content.add("hyperlinks", body.has("hyperlinks") ? body.get("hyperlinks") : new JsonArray());
        content.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        JsonObject message = new JsonObject();
        message.addProperty("id", Store.newId());
        message.addProperty("type", "CHAT");
        message.addProperty("from", request.userId);
        message.addProperty("from_type", "USER");
        message.addProperty("from_domain", PeopleApi.str(sponsor, "domain_id"));
        message.addProperty("to", PeopleApi.str(body, "to"));
        message.addProperty("to_type", toType.isEmpty() ? "USER" : toType);
        message.addProperty("to_domain", PeopleApi.str(body, "to_domain"));
        message.addProperty("body_type", type);
        message.add("body", content);

        JsonObject bing = new JsonObject();
        bing.addProperty("bing_id", bingId);
        bing.addProperty("domain_id", PeopleApi.str(sponsor, "domain_id"));
        bing.addProperty("sponsor", request.userId);
        bing.addProperty("message_id", PeopleApi.str(message, "id"));
        bing.add("members", memberIds);
        bing.add("confirmed", new JsonArray());
        bing.add("starred", new JsonArray());
        server.store.add("bings", bing);
        JsonObject delivered = deliver(message, people(bing));
        bing.addProperty("delivery_time", delivered.get("delivery_time").getAsLong());
        return delivered;
    }

    /** Keeps the message for its receivers; a copy without them. */
    private JsonObject deliver(JsonObject message, List<String> receivers) {
        JsonArray array = new JsonArray();
        receivers.forEach(array::add);
        message.add("receivers", array);
        message.addProperty("delivery_time", MessageApi.nextDeliveryTime());
        server.store.add("messages", message);
        JsonObject copy = message.deepCopy();
        copy.remove("receivers");
        return copy;
    }

    /** completed: a member confirms; stick, un_stick: the user stars the bing or takes the star off. */
    private Object handle(BackendServer.Request request) {
        JsonObject ops = request.json();
        JsonObject bing = server.store.find("bings", "bing_id", request.param("id"));
        if (null == bing) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such bing");
        }
        if (!people(bing).contains(request.userId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "only the bing's members and sponsor handle it");
        }
        String op = PeopleApi.str(ops, "ops");
        JsonPrimitive user = new JsonPrimitive(request.userId);
        synchronized (bing) {
            if ("completed".equals(op)) {
                if (!bing.getAsJsonArray("members").contains(user)) {
                    throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "only the bing's members confirm it");
                }
                if (!confirmed(bing, request.userId)) {
                    JsonObject confirm = new JsonObject();
                    confirm.addProperty("user_id", request.userId);
                    confirm.addProperty("time", System.currentTimeMillis());
                    bing.getAsJsonArray("confirmed").add(confirm);
                    deliverConfirmation(bing, ops, request.userId);
                }
            } else if ("stick".equals(op)) {
                if (!bing.getAsJsonArray("starred").contains(user)) {
                    bing.getAsJsonArray("starred").add(user);
                }
            } else if ("un_stick".equals(op)) {
                bing.getAsJsonArray("starred").remove(user);
            } else {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "ops is completed, stick or un_stick");
            }
        }
        return true;
    }

    private static boolean confirmed(JsonObject bing, String userId) {
        for (JsonElement confirm : bing.getAsJsonArray("confirmed")) {
            if (userId.equals(PeopleApi.str(confirm.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The "confirmed" reply, to the bing's other people. */
    private void deliverConfirmation(JsonObject bing, JsonObject ops, String userId) {
        JsonObject confirmer = server.store.find("users", "user_id", userId);
        JsonObject body = new JsonObject();
        body.addProperty("my_name", PeopleApi.str(ops, "my_name").isEmpty() ? PeopleApi.str(confirmer, "name") : PeopleApi.str(ops, "my_name"));
        body.addProperty("my_avatar", PeopleApi.str(ops, "my_avatar"));
        body.addProperty("org_id", PeopleApi.str(ops, "org_id"));
        JsonObject message = new JsonObject();
        message.addProperty("id", Store.newId());
        message.addProperty("type", "CHAT");
        message.addProperty("from", userId);
        message.addProperty("from_type", "USER");
        message.addProperty("from_domain", PeopleApi.str(confirmer, "domain_id"));
        message.addProperty("to", PeopleApi.str(bing, "bing_id"));
        message.addProperty("to_type", "BING");
        message.addProperty("to_domain", PeopleApi.str(bing, "domain_id"));
        message.addProperty("body_type", "Bing_Confirm");
        message.add("body", body);
        List<String> receivers = people(bing);
        receivers.remove(userId);
        deliver(message, receivers);
    }

    private static boolean receivesOrSent(JsonObject message, String userId) {
        return userId.equals(PeopleApi.str(message, "from"))
                || message.has("receivers") && message.getAsJsonArray("receivers").contains(new JsonPrimitive(userId));
    }

    private static long time(JsonObject message) {
        return message.get("delivery_time").getAsLong();
    }

    private static boolean isBingPost(JsonObject message) {
        return PeopleApi.str(message, "body_type").startsWith("BING_");
    }

    /** Older bings of the user: from begin (-1: any time) up to end, newest first, at most size. */
    private Object olderBings(BackendServer.Request request) {
        long begin = Long.parseLong(null == request.query("begin") ? "-1" : request.query("begin"));
        long end = Long.parseLong(null == request.query("end") ? String.valueOf(Long.MAX_VALUE) : request.query("end"));
        int size = Math.max(1, request.queryInt("size", 10));
        List<JsonObject> found = server.store.where("messages", m -> isBingPost(m) && receivesOrSent(m, request.userId)
                && (-1 == begin || time(m) >= begin) && time(m) <= end);
        found.sort(Comparator.comparingLong(BingApi::time).reversed());
        return page(found.subList(0, Math.min(size, found.size())), request.userId);
    }

    /** The messages to the bing after begin, oldest first, a page at a time. */
    private Object messagesOfBing(BackendServer.Request request) {
        JsonObject bing = server.store.find("bings", "bing_id", request.param("id"));
        if (null == bing) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such bing");
        }
        if (!people(bing).contains(request.userId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "only the bing's members and sponsor read it");
        }
        long begin = Long.parseLong(null == request.query("begin") ? "-1" : request.query("begin"));
        return oldestFirst(m -> request.param("id").equals(PeopleApi.str(m, "to")) && "BING".equalsIgnoreCase(PeopleApi.str(m, "to_type"))
                && receivesOrSent(m, request.userId) && time(m) > begin, PAGE_OF_BING_MESSAGES, request.userId);
    }

    /** All the user's bing messages (bings, replies, withdrawals, receipts) from begin on, oldest first. */
    private Object bingMessagesSince(BackendServer.Request request) {
        long begin = Long.parseLong(null == request.query("begin") ? "-1" : request.query("begin"));
        int limit = Math.min(200, Math.max(1, request.queryInt("limit", 50)));
        return oldestFirst(m -> (isBingPost(m) || "BING".equalsIgnoreCase(PeopleApi.str(m, "to_type")))
                && receivesOrSent(m, request.userId) && time(m) >= begin, limit, request.userId);
    }

    private JsonObject oldestFirst(Predicate<JsonObject> filter, int limit, String userId) {
        List<JsonObject> found = server.store.where("messages", filter);
        found.sort(Comparator.comparingLong(BingApi::time));
        return page(found.subList(0, Math.min(limit, found.size())), userId);
    }

    /** {messages, receipts}: a bing (by its bing id) is read when the user sponsored or confirmed it, another message when sent or acknowledged read. */
    private JsonObject page(List<JsonObject> messages, String userId) {
        Set<String> readIds = new LinkedHashSet<>();
        for (JsonObject ack : server.store.where("messages", m -> "ACK".equals(PeopleApi.str(m, "type")) && userId.equals(PeopleApi.str(m, "from")))) {
            JsonObject body = ack.has("body") ? ack.getAsJsonObject("body") : new JsonObject();
            if ("READ".equals(PeopleApi.str(body, "type")) && body.has("ids")) {
                body.getAsJsonArray("ids").forEach(id -> readIds.add(id.getAsString()));
            }
        }
        JsonArray array = new JsonArray();
        JsonObject receipts = new JsonObject();
        for (JsonObject message : messages) {
            JsonObject copy = message.deepCopy();
            copy.remove("receivers");
            array.add(copy);
            if (isBingPost(message)) {
                String bingId = PeopleApi.str(message.getAsJsonObject("body"), "bing_id");
                JsonObject bing = server.store.find("bings", "bing_id", bingId);
                if (userId.equals(PeopleApi.str(message, "from")) || null != bing && confirmed(bing, userId)) {
                    receipts.addProperty(bingId, "READ");
                }
            } else if (userId.equals(PeopleApi.str(message, "from")) || readIds.contains(PeopleApi.str(message, "id"))) {
                receipts.addProperty(PeopleApi.str(message, "id"), "READ");
            }
        }
        JsonObject page = new JsonObject();
        page.add("messages", array);
        page.add("receipts", receipts);
        return page;
    }

    /** The page's title, summary (its description) and cover (og:image). */
    static Object parseArticle(String url) {
        if (null == url || !url.matches("(?i)https?://.+")) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "not a web address");
        }
        String html;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while (out.size() < 256 * 1024 && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "the page can't be reached");
        }
        JsonObject article = new JsonObject();
        article.addProperty("url", url);
        article.addProperty("title", first(html, "<title[^>]*>([^<]*)</title>"));
        article.addProperty("summary", first(html, "<meta[^>]+(?:name|property)=\"(?:og:)?description\"[^>]+content=\"([^\"]*)\""));
        article.addProperty("cover_url", first(html, "<meta[^>]+property=\"og:image\"[^>]+content=\"([^\"]*)\""));
        return article;
    }

    private static String first(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }
}
