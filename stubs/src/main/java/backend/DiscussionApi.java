/*
 * The backend stand-in's discussions (group chats): created by a user with the members given, read back by
 * their members.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DiscussionApi {

    private final BackendServer server;

    static void register(BackendServer server) {
        DiscussionApi api = new DiscussionApi(server);
        server.route("POST", "discussions", true, api::create);
        server.route("GET", "discussions/{id}", true, api::query);
    }

    private DiscussionApi(BackendServer server) {
        this.server = server;
    }

    static List<String> memberIds(JsonObject discussion) {
        List<String> ids = new ArrayList<>();
        if (null != discussion) {
            discussion.getAsJsonArray("members").forEach(m -> ids.add(PeopleApi.str(m.getAsJsonObject(), "user_id")));
        }
        return ids;
    }

    /** The asking user owns it and is a member; members are known users, each once; at least two. */
    private Object create(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject creator = server.store.find("users", "user_id", request.userId);
        JsonArray members = new JsonArray();
        List<String> ids = new ArrayList<>();
        List<JsonElement> given = new ArrayList<>();
        given.add(creatorHandle(creator));
        if (body.has("members")) {
            body.getAsJsonArray("members").forEach(given::add);
        }
        for (JsonElement element : given) {
            String userId = PeopleApi.str(element.getAsJsonObject(), "user_id");
            if (ids.contains(userId)) {
                continue;
            }
            JsonObject user = server.store.find("users", "user_id", userId);
            if (null == user) {
                throw new BackendServer.ApiError(PeopleApi.USER_NOT_FOUND, "no such user: " + userId);
            }
            JsonObject member = new JsonObject();
            member.addProperty("user_id", userId);
            member.addProperty("domain_id", PeopleApi.str(user, "domain_id"));
            member.addProperty("show_name", PeopleApi.str(user, "name"));
            member.addProperty("avatar", PeopleApi.str(user, "avatar"));
            members.add(member);
            ids.add(userId);
        }
        if (members.size() < 2) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a discussion has at least two members");
        }
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", Store.newId());
        discussion.addProperty("domain_id", PeopleApi.str(creator, "domain_id"));
        String name = PeopleApi.str(body, "name");
        discussion.addProperty("name", name.isEmpty() ? PeopleApi.str(creator, "name") : name);
        discussion.addProperty("intro", PeopleApi.str(body, "intro"));
        discussion.addProperty("notice", PeopleApi.str(body, "notice"));
        if (!PeopleApi.str(body, "org_id").isEmpty()) {
            discussion.addProperty("org_id", PeopleApi.str(body, "org_id"));
        }
        discussion.addProperty("owner", request.userId);
        discussion.addProperty("create_time", System.currentTimeMillis());
        discussion.add("members", members);
        server.store.add("discussions", discussion);
        return discussion;
    }

    private static JsonObject creatorHandle(JsonObject creator) {
        JsonObject handle = new JsonObject();
        handle.addProperty("user_id", PeopleApi.str(creator, "user_id"));
        return handle;
    }

    private Object query(BackendServer.Request request) {
        JsonObject discussion = server.store.find("discussions", "discussion_id", request.param("id"));
        if (null == discussion) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such discussion");
        }
        if (!memberIds(discussion).contains(request.userId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "only members see a discussion");
        }
        return discussion;
    }
}
