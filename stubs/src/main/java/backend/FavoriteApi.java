/*
 * The backend stand-in's favorites: each user's favorites with their tags and cost (the bytes of the body
 * and of the medias it names) within the domain's quota (none for a user on the favorites white list), the
 * deletions kept for the sync, the tags and space used; also the users' white lists and the stickers'
 * pictures.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FavoriteApi {

    public static final int FAVORITE_OVER_LIMIT = 201053;
    public static final int FAVORITE_NOT_FOUND = 201054;

    private final BackendServer server;
    private long mLastTime;

    static void register(BackendServer server) {
        FavoriteApi api = new FavoriteApi(server);
        for (JsonObject file : server.store.all("favorite_files")) {
            server.store.putMedia(PeopleApi.str(file, "id"), PeopleApi.str(file, "name"), Base64.getDecoder().decode(PeopleApi.str(file, "base64")));
        }
        server.route("GET", "users/{user}/favorites/usage", true, api::usage);
        server.route("GET", "users/{user}/favorites/tags", true, api::tags);
        server.route("GET", "users/{user}/favorites", true, api::sync);
        server.route("POST", "users/{user}/favorites", true, api::add);
        server.route("POST", "users/{user}/favorites/delete", true, api::delete);
        server.route("POST", "users/{user}/favorites/{id}/tags", true, api::modifyTags);
        server.route("GET", "users/{user}/customizations", true, r -> {
            JsonObject customization = server.store.find("customizations", "user_id", owner(r));
            JsonObject result = new JsonObject();
            result.addProperty("FAVORITES_WHITELIST", null != customization && customization.get("FAVORITES_WHITELIST").getAsBoolean());
            result.addProperty("CHAT_FILE_WHITELIST", null != customization && customization.get("CHAT_FILE_WHITELIST").getAsBoolean());
            return result;
        });
        server.route("GET", "stickers/{category}/{name}", true, r -> {
            Store.Media media = server.store.media("sticker/" + r.param("category") + "/" + r.param("name"));
            if (null == media) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such sticker");
            }
            return new BackendServer.Raw(media.bytes, "image/png");
        });
    }

    private FavoriteApi(BackendServer server) {
        this.server = server;
    }

    /** Later than any given before, so a sync "since" a time never misses a change. */
    private synchronized long nextTime() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    /** The user in the path, who must be the caller. */
    private static String owner(BackendServer.Request r) {
        if (!r.userId.equals(r.param("user"))) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "only one's own favorites");
        }
        return r.userId;
    }

    private List<JsonObject> favoritesOf(String owner) {
        return server.store.where("favorites", f -> owner.equals(PeopleApi.str(f, "owner_id")));
    }

    private static long cost(List<JsonObject> favorites) {
        long cost = 0;
        for (JsonObject favorite : favorites) {
            cost += favorite.get("cost").getAsLong();
        }
        return cost;
    }

    /** The tags on the user's favorites, in the order first used. */
    private JsonArray tagsOf(String owner) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject favorite : favoritesOf(owner)) {
            favorite.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        }
        JsonArray array = new JsonArray();
        tags.forEach(array::add);
        return array;
    }

    private Object usage(BackendServer.Request r) {
        String owner = owner(r);
        JsonObject usage = new JsonObject();
        usage.add("tags", tagsOf(owner));
        usage.addProperty("cost", cost(favoritesOf(owner)));
        usage.addProperty("owner_id", owner);
        return usage;
    }

    private Object tags(BackendServer.Request r) {
        String owner = owner(r);
        JsonObject user = server.store.find("users", "user_id", owner);
        JsonObject result = new JsonObject();
        result.addProperty("domain_id", PeopleApi.str(user, "domain_id"));
        result.addProperty("user_id", owner);
        result.add("tags", tagsOf(owner));
        return result;
    }

    /**
     * The user's changes after refresh_time, oldest first (favorites added or changed, and ids deleted),
     * paged by skip and limit, with the time of the latest change.
     */
    private Object sync(BackendServer.Request r) {
        String owner = owner(r);
        long since = Long.parseLong(null == r.query("refresh_time") || r.query("refresh_time").isEmpty() ? "0" : r.query("refresh_time"));
        int skip = Math.max(0, r.queryInt("skip", 0));
        int limit = Math.max(1, r.queryInt("limit", 100));
        List<JsonObject> changes = new ArrayList<>();
        for (JsonObject favorite : favoritesOf(owner)) {
            if (favorite.get("modify_time").getAsLong() > since) {
                changes.add(favorite);
            }
        }
        changes.addAll(server.store.where("favorite_deletions", d -> owner.equals(PeopleApi.str(d, "owner_id")) && d.get("modify_time").getAsLong() > since));
        changes.sort((a, b) -> Long.compare(a.get("modify_time").getAsLong(), b.get("modify_time").getAsLong()));
        long last = since;
        for (JsonObject change : changes) {
            last = Math.max(last, change.get("modify_time").getAsLong());
        }
        JsonArray records = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonObject change : changes.subList(Math.min(skip, changes.size()), Math.min(skip + limit, changes.size()))) {
            if (change.has("deleted")) {
                deleted.add(change.get("id"));
            } else {
                records.add(change);
            }
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        result.add("deleted", deleted);
        result.addProperty("last_timestamp", last);
        return result;
    }

    /** Keeps a message as a favorite; refused when it would take the user past the domain's quota. */
    private Object add(BackendServer.Request r) {
        String owner = owner(r);
        JsonObject request = r.json();
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        JsonArray mediaIds = request.has("media_ids") && request.get("media_ids").isJsonArray() ? request.getAsJsonArray("media_ids") : new JsonArray();
        long cost = body.toString().getBytes(StandardCharsets.UTF_8).length;
        for (JsonElement mediaId : mediaIds) {
            Store.Media media = mediaId.isJsonNull() ? null : server.store.media(mediaId.getAsString());
            if (null != media) {
                cost += media.bytes.length;
            }
        }
        JsonObject user = server.store.find("users", "user_id", owner);
        JsonObject customization = server.store.find("customizations", "user_id", owner);
        JsonObject settings = server.store.find("domain_settings", "domain_id", PeopleApi.str(user, "domain_id"));
        boolean whiteList = null != customization && customization.get("FAVORITES_WHITELIST").getAsBoolean();
        if (!whiteList && null != settings && cost(favoritesOf(owner)) + cost > settings.get("user_favorite_limit").getAsLong()) {
            throw new BackendServer.ApiError(FAVORITE_OVER_LIMIT, "over the favorites quota");
        }
        long now = nextTime();
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", Store.newId());
        favorite.addProperty("domain_id", PeopleApi.str(user, "domain_id"));
        favorite.addProperty("owner_id", owner);
        for (String field : new String[]{"delivery_id", "source_id", "source_type", "source_domain", "source_name", "body_type"}) {
            favorite.addProperty(field, PeopleApi.str(request, field));
        }
        favorite.addProperty("delivery_time", request.has("delivery_time") ? request.get("delivery_time").getAsLong() : now);
        favorite.add("body", body);
        favorite.addProperty("body_string", bodyString(PeopleApi.str(request, "body_type"), body));
        favorite.add("tags", new JsonArray());
        favorite.addProperty("cost", cost);
        favorite.addProperty("create_time", now);
        favorite.addProperty("modify_time", now);
        favorite.addProperty("disabled", false);
        favorite.add("media_ids", mediaIds);
        server.store.add("favorites", favorite);
        return favorite;
    }

    /** The words a favorite is found by. */
    private static String bodyString(String bodyType, JsonObject body) {
        String key = "FILE".equalsIgnoreCase(bodyType) ? "name" : "content";
        if ("SHARE".equalsIgnoreCase(bodyType) && body.has("share_message")) {
            return PeopleApi.str(body.getAsJsonObject("share_message"), "title");
        }
        return "IMAGE".equalsIgnoreCase(bodyType) || "VIDEO".equalsIgnoreCase(bodyType) ? "" : PeopleApi.str(body, key);
    }

    private Object modifyTags(BackendServer.Request r) {
        String owner = owner(r);
        JsonObject favorite = server.store.find("favorites", "id", r.param("id"));
        if (null == favorite || !owner.equals(PeopleApi.str(favorite, "owner_id"))) {
            throw new BackendServer.ApiError(FAVORITE_NOT_FOUND, "no such favorite");
        }
        JsonObject request = r.json();
        JsonArray tags = new JsonArray();
        if (request.has("tags") && request.get("tags").isJsonArray()) {
            Set<String> unique = new LinkedHashSet<>();
            request.getAsJsonArray("tags").forEach(t -> unique.add(t.getAsString().trim()));
            unique.remove("");
            unique.forEach(tags::add);
        }
        favorite.add("tags", tags);
        favorite.addProperty("modify_time", nextTime());
        return favorite;
    }

    private Object delete(BackendServer.Request r) {
        String owner = owner(r);
        JsonObject request = r.json();
        List<String> ids = new ArrayList<>();
        if (request.has("favorites_ids") && request.get("favorites_ids").isJsonArray()) {
            request.getAsJsonArray("favorites_ids").forEach(id -> ids.add(id.getAsString()));
        }
        int removed = 0;
        for (String id : ids) {
            JsonObject favorite = server.store.find("favorites", "id", id);
            if (null == favorite || !owner.equals(PeopleApi.str(favorite, "owner_id"))) {
                continue;
            }
            removed += server.store.remove("favorites", "id", id);
            JsonObject deletion = new JsonObject();
            deletion.addProperty("id", id);
            deletion.addProperty("owner_id", owner);
            deletion.addProperty("deleted", true);
            deletion.addProperty("modify_time", nextTime());
            server.store.add("favorite_deletions", deletion);
        }
        if (0 == removed) {
            throw new BackendServer.ApiError(FAVORITE_NOT_FOUND, "none of these favorites is the user's");
        }
        return removed;
    }
}
