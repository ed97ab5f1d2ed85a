/*
 * The backend stand-in's messages: a message sent is stored with its delivery time and its receivers (the
 * user it goes to, or the discussion's other members), and handed to each receiver's next sync; read
 * receipts go back the same way to the senders of the messages read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MessageApi {

    public static final int FORBIDDEN = 403;
    public static final int RECEIVER_NOT_FOUND = 202001;

    private final BackendServer server;
    private static long sLastDeliveryTime;

    static void register(BackendServer server) {
        MessageApi api = new MessageApi(server);
        // the seed's messages are delivered as the server starts
        for (JsonObject message : server.store.where("messages", m -> !m.has("delivery_time"))) {
            message.addProperty("delivery_time", nextDeliveryTime());
        }
        server.route("POST", "messages", true, api::send);
        server.route("GET", "messages", true, api::sync);
        server.route("POST", "messages/receipts", true, api::receipts);
        server.route("POST", "medias/{id}/keep-alive", true, r -> {
            if (null == server.store.media(r.param("id"))) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such media");
            }
            return true;
        });
    }

    private MessageApi(BackendServer server) {
        this.server = server;
    }

    /** Later than any given before, so a sync "since" a time never misses one. */
    static synchronized long nextDeliveryTime() {
        sLastDeliveryTime = Math.max(System.currentTimeMillis(), sLastDeliveryTime + 1);
        return sLastDeliveryTime;
    }

    private Object send(BackendServer.Request request) {
        JsonObject message = request.json();
        if (!request.userId.equals(PeopleApi.str(message, "from"))) {
            throw new BackendServer.ApiError(FORBIDDEN, "a message is sent by its sender only");
        }
        String id = PeopleApi.str(message, "id");
        JsonObject known = id.isEmpty() ? null : server.store.find("messages", "id", id);
        if (null != known) {
            return ack(known);
        }
        if (id.isEmpty()) {
            message.addProperty("id", Store.newId());
        }
        return store(message, receiversOf(message, request.userId));
    }

    private Object receipts(BackendServer.Request request) {
        JsonObject ack = request.json();
        if (!request.userId.equals(PeopleApi.str(ack, "from"))) {
            throw new BackendServer.ApiError(FORBIDDEN, "a receipt is sent by its reader only");
        }
        Set<String> ids = new LinkedHashSet<>();
        JsonObject body = ack.has("body") ? ack.getAsJsonObject("body") : new JsonObject();
        if (body.has("ids")) {
            body.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
        }
        Set<String> senders = new LinkedHashSet<>();
        for (JsonObject read : server.store.where("messages", m -> ids.contains(PeopleApi.str(m, "id")) && receives(m, request.userId))) {
            senders.add(PeopleApi.str(read, "from"));
        }
        senders.remove(request.userId);
        if (senders.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "none of these messages was sent to the reader");
        }
        ack.addProperty("type", "ACK");
        if (PeopleApi.str(ack, "id").isEmpty()) {
            ack.addProperty("id", Store.newId());
        }
        return store(ack, new ArrayList<>(senders));
    }

    /** The messages to the user delivered after "since", oldest first, at most "limit". */
    private Object sync(BackendServer.Request request) {
        long since = Long.parseLong(null == request.query("since") ? "-1" : request.query("since"));
        int limit = Math.min(200, Math.max(1, request.queryInt("limit", 50)));
        List<JsonObject> found = server.store.where("messages", m -> receives(m, request.userId) && m.get("delivery_time").getAsLong() > since);
        found.sort((a, b) -> Long.compare(a.get("delivery_time").getAsLong(), b.get("delivery_time").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject message : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject copy = message.deepCopy();
            copy.remove("receivers");
            page.add(copy);
        }
        return page;
    }

    /** A message the backend sends itself (a notice), kept for the receivers' next sync. */
    static JsonObject deliver(BackendServer server, JsonObject message, List<String> receivers) {
        return new MessageApi(server).store(message, receivers);
    }

    private JsonObject store(JsonObject message, List<String> receivers) {
        JsonArray array = new JsonArray();
        receivers.forEach(array::add);
        message.add("receivers", array);
        message.addProperty("delivery_time", nextDeliveryTime());
        server.store.add("messages", message);
        return ack(message);
    }

    private static JsonObject ack(JsonObject message) {
        JsonObject ack = new JsonObject();
        ack.addProperty("id", PeopleApi.str(message, "id"));
        ack.addProperty("delivery_time", message.get("delivery_time").getAsLong());
        return ack;
    }

    private static boolean receives(JsonObject message, String userId) {
        return message.has("receivers") && message.getAsJsonArray("receivers").contains(new JsonPrimitive(userId));
    }

    /** A user's message goes to that user; a discussion's to its other members (the sender must be one); a bing's to its members and sponsor. */
    private List<String> receiversOf(JsonObject message, String senderId) {
        String to = PeopleApi.str(message, "to");
        String toType = PeopleApi.str(message, "to_type");
        List<String> receivers = new ArrayList<>();
        if ("USER".equalsIgnoreCase(toType)) {
            if (null == server.store.find("users", "user_id", to)) {
                throw new BackendServer.ApiError(RECEIVER_NOT_FOUND, "no such user");
            }
            receivers.add(to);
        } else if ("DISCUSSION".equalsIgnoreCase(toType)) {
            List<String> members = DiscussionApi.memberIds(server.store.find("discussions", "discussion_id", to));
            if (members.isEmpty()) {
                throw new BackendServer.ApiError(RECEIVER_NOT_FOUND, "no such discussion");
            }
            if (!members.contains(senderId)) {
                throw new BackendServer.ApiError(FORBIDDEN, "the sender is no member of the discussion");
            }
            receivers.addAll(members);
        } else if ("BING".equalsIgnoreCase(toType)) {
            receivers.addAll(BingApi.memberIds(server, to, senderId));
        } else {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "messages go to a user, a discussion or a bing");
        }
        receivers.remove(senderId);
        return receivers;
    }

}
