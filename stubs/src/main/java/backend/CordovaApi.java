/*
 * The backend stand-in's calls for the app's web pages: a new temporary token ("user_tokens", valid 30 minutes)
 * or one-time ticket ("user_tickets") of the logged-in user, which a page hands to its own server.
 */
package backend;

import com.google.gson.JsonObject;

class CordovaApi {

    static void register(BackendServer server) {
        server.route("POST", "user/tokens", true, r -> issue(server, "user_tokens", "token", r.userId));
        server.route("POST", "user/tickets", true, r -> issue(server, "user_tickets", "ticket", r.userId));
    }

    private static JsonObject issue(BackendServer server, String collection, String field, String userId) {
        JsonObject issued = new JsonObject();
        issued.addProperty(field, Store.newId());
        issued.addProperty("user_id", userId);
        issued.addProperty("expire_time", System.currentTimeMillis() + 30 * 60 * 1000L);
        server.store.add(collection, issued);
        return issued;
    }
}
