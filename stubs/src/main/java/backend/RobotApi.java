/*
 * The backend stand-in's voice robot: the instructions the robot understands, synced by the app in pages of the
 * ones changed since its last sync (with the ids of those deleted since), and the feedback users send.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class RobotApi {

    static final String INSTRUCTIONS = "robot_instructions";

    static void register(BackendServer server) {
        server.route("GET", "robot/instructions", true, r -> instructions(server, r));
        server.route("POST", "feedbacks", true, r -> {
            String content = PeopleApi.str(r.json(), "content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "the feedback is empty");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", Store.newId());
            feedback.addProperty("user_id", r.userId);
            feedback.addProperty("content", content);
            feedback.addProperty("create_time", System.currentTimeMillis());
            server.store.add("feedbacks", feedback);
            return feedback;
        });
    }

    /** Changed after updated_after (ms): the live ones, oldest change first, paged by skip and limit; the deleted ones' ids. */
    private static Object instructions(BackendServer server, BackendServer.Request r) {
        long since = Long.parseLong(null == r.query("updated_after") || r.query("updated_after").isEmpty() ? "0" : r.query("updated_after"));
        int skip = r.queryInt("skip", 0);
        int limit = r.queryInt("limit", 20);
        if (skip < 0 || limit <= 0) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "bad page");
        }
        List<JsonObject> changed = server.store.where(INSTRUCTIONS, i -> i.get("update_time").getAsLong() > since && !deleted(i));
        changed.sort(Comparator.comparingLong((JsonObject i) -> i.get("update_time").getAsLong()).thenComparing(i -> PeopleApi.str(i, "id")));
        JsonArray records = new JsonArray();
        for (JsonObject i : changed.subList(Math.min(skip, changed.size()), Math.min(skip + limit, changed.size()))) {
            JsonObject record = new JsonObject();
            record.addProperty("id", PeopleApi.str(i, "id"));
            record.addProperty("key", PeopleApi.str(i, "key"));
            record.addProperty("instruction", PeopleApi.str(i, "instruction"));
            records.add(record);
        }
        JsonArray deletes = new JsonArray();
        server.store.where(INSTRUCTIONS, i -> i.get("update_time").getAsLong() > since && deleted(i)).forEach(i -> deletes.add(PeopleApi.str(i, "id")));
        JsonObject result = new JsonObject();
        result.addProperty("total_count", String.valueOf(changed.size()));
        result.add("records", records);
        result.add("deletes", deletes);
        return result;
    }

    private static boolean deleted(JsonObject instruction) {
        return instruction.has("deleted") && instruction.get("deleted").getAsBoolean();
    }
}
