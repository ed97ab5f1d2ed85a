/*
 * The backend stand-in's state: named collections of JSON records, access tokens and uploaded media, in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Media> medias = new HashMap<>();

    public static class Media {
        public final String id;
        public final String name;
        public final byte[] bytes;

        Media(String id, String name, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
        }
    }

    static Store seeded() throws IOException {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            JsonObject seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> collection : seed.entrySet()) {
                for (JsonElement record : collection.getValue().getAsJsonArray()) {
                    JsonObject o = record.getAsJsonObject();
                    if ("medias".equals(collection.getKey())) {
                        String id = o.get("id").getAsString();
                        store.medias.put(id, new Media(id, o.get("name").getAsString(), Base64.getDecoder().decode(o.get("base64").getAsString())));
                    } else {
                        store.add(collection.getKey(), o);
                    }
                }
            }
        }
        return store;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A copy of the collection's records, in the order they were added. */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collections.getOrDefault(collection, new ArrayList<>()));
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : collections.getOrDefault(collection, new ArrayList<>())) {
            if (filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record whose field has the value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        List<JsonObject> found = where(collection, r -> r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void add(String collection, JsonObject record) {
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(record);
    }

    /** Removes the records whose field has the value; how many there were. */
    public synchronized int remove(String collection, String field, String value) {
        List<JsonObject> records = collections.getOrDefault(collection, new ArrayList<>());
        int before = records.size();
        records.removeIf(r -> r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(value));
        return before - records.size();
    }

    public synchronized String issueToken(String userId) {
        String token = newId();
        tokens.put(token, userId);
        return token;
    }

    public synchronized String userOfToken(String token) {
        return null == token ? null : tokens.get(token);
    }

    public synchronized String putMedia(String name, byte[] bytes) {
        String id = newId();
        medias.put(id, new Media(id, name, bytes));
        return id;
    }

    /** Keeps the bytes under a given id, replacing what was there (a file uploaded in parts). */
    public synchronized void putMedia(String id, String name, byte[] bytes) {
        medias.put(id, new Media(id, name, bytes));
    }

    public synchronized Media media(String id) {
        return medias.get(id);
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
