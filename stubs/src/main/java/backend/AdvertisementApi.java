/*
 * The backend stand-in's advertisements: those an organization shows (by kind: the start page, banners) and
 * the events the app reports about them (shown, clicked, skipped).
 */
package backend;

import com.google.gson.JsonObject;

public class AdvertisementApi {

    static void register(BackendServer server) {
        server.route("GET", "organizations/{org}/advertisements", true, r -> Store.array(server.store.where("advertisements",
                a -> PeopleApi.str(a, "org_code").equals(r.param("org")) && PeopleApi.str(a, "kind").equals(String.valueOf(r.query("kind"))))));
        server.route("POST", "advertisements/events", true, r -> {
            JsonObject event = r.json();
            if (null == server.store.find("advertisements", "id", PeopleApi.str(event, "advertisement_id"))) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such advertisement");
            }
            event.addProperty("user_id", r.userId);
            server.store.add("advertisement_events", event);
            return null;
        });
    }
}
