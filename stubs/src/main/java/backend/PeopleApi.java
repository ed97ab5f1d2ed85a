/*
 * The backend stand-in's login, users, organizations and employees.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleApi {

    public static final int PASSWORD_WRONG = 201004;
    public static final int SECURE_CODE_NEEDED = 201009;
    public static final int DEVICE_NEED_AUTH = 201020;
    public static final int USER_NOT_FOUND = 201002;

    /** After this many wrong passwords in a row, a secure code is asked for. */
    public static final int MAX_WRONG_PASSWORDS = 3;

    private final BackendServer server;
    private final Map<String, Integer> wrongPasswords = new HashMap<>();
    private final Set<String> online = new HashSet<>();

    static void register(BackendServer server) {
        PeopleApi api = new PeopleApi(server);
        server.route("POST", "token", false, api::login);
        server.route("POST", "token/auth", true, api::auth);
        server.route("GET", "users/online", true, api::online);
        server.route("GET", "users", true, api::searchUsers);
        server.route("GET", "users/{id}", true, r -> publicUser(api.user(r.param("id"))));
        server.route("GET", "users/{id}/organizations", true, api::organizationsOf);
        server.route("GET", "organizations/{org}/employees/{user}", true, api::employee);
        server.route("GET", "employees", true, api::searchEmployees);
        server.route("GET", "organizations/{org}/settings", true, r -> {
            JsonObject settings = server.store.find("organization_settings", "org_code", r.param("org"));
            if (null == settings) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such organization");
            }
            return settings;
        });
        server.route("GET", "domains/{domain}/settings", true, r -> {
            JsonObject settings = server.store.find("domain_settings", "domain_id", r.param("domain"));
            if (null == settings) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such domain");
            }
            return settings;
        });
    }

    private PeopleApi(BackendServer server) {
        this.server = server;
    }

    private JsonObject user(String userId) {
        JsonObject user = server.store.find("users", "user_id", userId);
        if (null == user) {
            throw new BackendServer.ApiError(USER_NOT_FOUND, "no such user");
        }
        return user;
    }

    /** The user as others may see it: without password and devices. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("devices");
        copy.remove("device_auth");
        return copy;
    }

    private Object login(BackendServer.Request request) {
        JsonObject body = request.json();
        if (!"password".equals(str(body, "grant_type"))) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "unsupported grant type");
        }
        JsonObject user = server.store.find("users", "username", str(body, "client_id"));
        if (null == user) {
            throw new BackendServer.ApiError(USER_NOT_FOUND, "no such account");
        }
        String userId = user.get("user_id").getAsString();
        checkPassword(userId, user, str(body, "client_secret"), str(body, "secure_code"), true);
        String deviceId = str(body, "device_id");
        if (user.has("device_auth") && user.get("device_auth").getAsBoolean() && !user.getAsJsonArray("devices").contains(new JsonPrimitive(String.valueOf(deviceId)))) {
            JsonObject needAuth = new JsonObject();
            needAuth.addProperty("user_id", userId);
            needAuth.addProperty("mobile", str(user, "phone"));
            needAuth.addProperty("device_id", deviceId);
            throw new BackendServer.ApiError(DEVICE_NEED_AUTH, "this device must be authorized", needAuth);
        }
        synchronized (online) {
            online.add(userId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", server.store.issueToken(userId));
        result.addProperty("refresh_token", Store.newId());
        result.addProperty("client_id", userId);
        result.addProperty("domain_id", str(user, "domain_id"));
        return result;
    }

    /**
     * The password check: a wrong one counts; after too many, the secure code (the last four digits of the
     * account's phone) must come along until the password is right.
     */
    private void checkPassword(String userId, JsonObject user, String password, String secureCode, boolean wrongIsError) {
        synchronized (wrongPasswords) {
            int wrong = wrongPasswords.getOrDefault(userId, 0);
            String phone = str(user, "phone");
            if (wrong >= MAX_WRONG_PASSWORDS && (null == secureCode || !phone.endsWith(secureCode) || secureCode.length() != 4)) {
                throw new BackendServer.ApiError(SECURE_CODE_NEEDED, "a secure code is needed");
            }
            if (!str(user, "password").equals(password)) {
                wrongPasswords.put(userId, wrong + 1);
                if (wrongIsError) {
                    throw new BackendServer.ApiError(PASSWORD_WRONG, "wrong password");
                }
                return;
            }
            wrongPasswords.remove(userId);
        }
    }

    private Object auth(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject user = user(request.userId);
        checkPassword(request.userId, user, str(body, "password"), str(body, "secure_code"), false);
        return str(user, "password").equals(str(body, "password"));
    }

    private Object online(BackendServer.Request request) {
        List<String> found = new ArrayList<>();
        String ids = request.query("ids");
        for (String id : null == ids || ids.isEmpty() ? new ArrayList<String>() : Arrays.asList(ids.split(","))) {
            synchronized (online) {
                if (online.contains(id)) {
                    found.add(id);
                }
            }
        }
        return found;
    }

    private Object searchUsers(BackendServer.Request request) {
        String query = String.valueOf(request.query("query")).toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject user : server.store.where("users", u -> str(u, "name").toLowerCase().contains(query)
                || str(u, "username").toLowerCase().contains(query) || str(u, "pinyin").toLowerCase().contains(query))) {
            found.add(publicUser(user));
        }
        return found;
    }

    private Object organizationsOf(BackendServer.Request request) {
        Set<String> codes = new HashSet<>();
        for (JsonObject employee : server.store.where("employees", e -> str(e, "user_id").equals(request.param("id")))) {
            codes.add(str(employee, "org_code"));
        }
        return Store.array(server.store.where("organizations", o -> codes.contains(str(o, "org_code"))));
    }

    private Object employee(BackendServer.Request request) {
        List<JsonObject> found = server.store.where("employees", e -> str(e, "org_code").equals(request.param("org")) && str(e, "user_id").equals(request.param("user")));
        if (found.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such employee");
        }
        return found.get(0);
    }

    /** The employees, in the asking user's organizations, whose name contains the query. */
    private Object searchEmployees(BackendServer.Request request) {
        String query = String.valueOf(request.query("query")).toLowerCase();
        Set<String> myOrgs = new HashSet<>();
        for (JsonObject employee : server.store.where("employees", e -> str(e, "user_id").equals(request.userId))) {
            myOrgs.add(str(employee, "org_code"));
        }
        return Store.array(server.store.where("employees", e -> myOrgs.contains(str(e, "org_code"))
                && (str(e, "name").toLowerCase().contains(query) || str(e, "pinyin").toLowerCase().contains(query))));
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return null == e || e.isJsonNull() ? "" : e.getAsString();
    }
}
