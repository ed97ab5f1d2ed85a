/*
 * The backend stand-in's usage logs: the behaviour logs the app uploads (kept per user in "behavior_logs", a log
 * sent again replaces the stored one) and the install reports ("client_release_logs").
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BehaviorLogApi {

    static void register(BackendServer server) {
        server.route("POST", "behavior-logs", true, r -> {
            JsonElement logs = r.json().get("logs");
            if (null == logs || !logs.isJsonArray()) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "logs are expected");
            }
            int count = 0;
            for (JsonElement e : logs.getAsJsonArray()) {
                JsonObject log = e.getAsJsonObject();
                if (!log.has("id") || !log.has("type")) {
                    throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a log needs its id and type");
                }
                server.store.remove("behavior_logs", "id", log.get("id").getAsString());
                log.addProperty("user_id", r.userId);
                server.store.add("behavior_logs", log);
                count++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", count);
            return result;
        });
        server.route("POST", "client-release-logs", true, r -> {
            JsonObject log = r.json();
            if (!"install".equals(log.has("type") ? log.get("type").getAsString() : null)) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "unknown release log type");
            }
            log.addProperty("user_id", r.userId);
            server.store.add("client_release_logs", log);
            return null;
        });
    }
}
