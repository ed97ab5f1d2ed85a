/*
 * The backend stand-in's document center: volumes (personal, organization, share spaces) with their folders
 * and files, roles and grants, trash, recent and favorite lists, share links, versions, chunked uploads and
 * downloads. A personal or organization volume is made the first time it is asked for.
 */
package backend;

import static backend.PeopleApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DocsApi {

    public static final int NO_PERMISSION = 403;
    public static final int NAME_EXISTS = 209201;
    public static final int FILE_TOO_LARGE = 209205;
    public static final int VOLUME_FULL = 209206;
    public static final int CHUNK_OUT_OF_ORDER = 209207;
    public static final int PASSWORD_WRONG = 209210;
    public static final int DOCS_MIGRATED = 209213;
    public static final int SHARE_OVER_LIMIT = 209218;

    // the acl bits, as the app reads them
    static final int UPLOAD = 1, DOWNLOAD = 1 << 1, VIEW = 1 << 2, EDIT = 1 << 4, COPY = 1 << 5, MOVE = 1 << 6,
            TRASH = 1 << 8, SHARE = 1 << 10, ENTRY = 1 << 11, FORWARD = 1 << 12, CREATE_DIR = 1 << 13,
            INVITE = 1 << 14, MANAGE = 1 << 15, SETTINGS = 1 << 16, DELETE_VOLUME = 1 << 17, ALL = (1 << 18) - 1;

    static final String DIR = "directory";
    static final long DAY = 24L * 3600 * 1000;
    // the expiry of items that never expire, as the app reads it
    static final long NEVER = 9999999999999L;

    private final BackendServer server;
    private final Store store;

    private DocsApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        DocsApi a = new DocsApi(server);
        for (JsonObject file : a.store.all("doc_files")) {
            a.store.putMedia(str(file, "id"), str(file, "name"), Base64.getDecoder().decode(str(file, "base64")));
        }
        a.on("GET", "volumes", a::volumes);
        a.on("POST", "volumes", a::createVolume);
        a.on("GET", "volumes/settings", r -> Store.array(a.store.all("doc_volume_settings")));
        a.on("GET", "volumes/associates", a::associates);
        a.on("GET", "volumes/roles", r -> a.roles(r.query("owner_code")));
        a.on("GET", "volumes/favorites", r -> a.collections(r, "favorite"));
        a.on("POST", "volumes/favorites", a::removeFavorites);
        a.on("GET", "volumes/recently-items", r -> a.collections(r, "recently_usage"));
        a.on("GET", "volumes/trashes", a::trashes);
        a.on("POST", "volumes/trashes/{id}", a::restore);
        a.on("DELETE", "volumes/trashes/{id}", a::purge);
        a.on("GET", "volumes/expiring-items", a::expiring);
        a.on("GET", "volumes/share-items", a::shares);
        a.on("POST", "volumes/share-items", a::expireShares);
        a.on("GET", "volumes/{vid}/info", a::info);
        a.on("GET", "volumes/{vid}/role", r -> a.itemRole(r, ""));
        a.on("GET", "volumes/{vid}/roles", r -> a.roles(a.volume(r).get("owner_code").getAsString()));
        a.on("GET", "volumes/{vid}/role-view", r -> a.roleView(r, ""));
        a.on("POST", "volumes/{vid}/authorization", r -> a.authorize(r, ""));
        a.on("POST", "volumes/{vid}/delete", a::deleteVolume);
        a.on("POST", "volumes/{vid}/transfer", a::migrate);
        a.on("GET", "volumes/{vid}/{item}/role", r -> a.itemRole(r, r.param("item")));
        a.on("GET", "volumes/{vid}/{item}/roles", r -> a.roles(a.volume(r).get("owner_code").getAsString()));
        a.on("GET", "volumes/{vid}/{item}/role-view", r -> a.roleView(r, r.param("item")));
        a.on("POST", "volumes/{vid}/{item}/authorization", r -> a.authorize(r, r.param("item")));
        a.on("GET", "volumes/{vid}/{item}/share-items", a::itemShares);
        a.on("GET", "volumes/{vid}/{item}/histories", a::histories);
        a.on("GET", "volumes/{vid}/{item}/histories/{hid}", a::history);
        a.on("POST", "volumes/{vid}/{item}/rollback", a::rollback);
        a.on("POST", "volumes/{vid}/{item}/print", a::print);
        a.on("GET", "volumes/{vid}/{item}", a::getItem);
        a.on("POST", "volumes/{vid}/{item}", a::postItem);
        a.on("GET", "volumes/{vid}", a::list);
        a.on("POST", "volumes/{vid}", a::volumeOps);
        a.on("GET", "only-office-callback/{domain}/{download}", a::editDownload);
        // the online editor opened with an edit's file (ONLY_OFFICE_BASE_URL, which the app completes with the query)
        JsonObject domain = a.store.find("domain_settings", "domain_id", "atwork");
        if (null != domain) {
            domain.getAsJsonObject("env").addProperty("ONLY_OFFICE_BASE_URL", server.apiUrl() + "only-office/editor?");
        }
        server.route("GET", "only-office/editor", false, a::editor);
        server.route("GET", "shares/{id}", false, a::openShare);
    }

    private void on(String method, String path, BackendServer.Handler handler) {
        server.route(method, path, true, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    // ---- people, volumes and permissions

    private JsonObject employee(String userId, String orgCode) {
        List<JsonObject> found = store.where("employees", e -> str(e, "user_id").equals(userId) && str(e, "org_code").equals(orgCode));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject owner(String userId) {
        JsonObject user = store.find("users", "user_id", userId);
        JsonObject owner = new JsonObject();
        owner.addProperty("domain_id", str(user, "domain_id"));
        owner.addProperty("user_id", userId);
        owner.addProperty("username", str(user, "username"));
        owner.addProperty("name", str(user, "name"));
        return owner;
    }

    /** The volume in the path, made on first use when it is an employee's or an organization's. */
    private JsonObject volume(BackendServer.Request r) {
        return volume(r.param("vid"));
    }

    private JsonObject volume(String vid) {
        JsonObject volume = store.find("doc_volumes", "volume_id", vid);
        if (null != volume) {
            return volume;
        }
        JsonObject employee = store.find("employees", "id", vid);
        JsonObject org = store.find("organizations", "org_code", vid);
        if (null == employee && null == org) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such volume");
        }
        volume = store.find("doc_volume_defaults", "volume_type", null != employee ? "employee" : "org").deepCopy();
        volume.addProperty("volume_id", vid);
        volume.addProperty("owner_id", null != employee ? str(employee, "user_id") : str(org, "id"));
        volume.addProperty("owner_code", null != employee ? str(employee, "org_code") : vid);
        volume.addProperty("name", null != employee ? str(employee, "name") : str(org, "name"));
        fillVolume(volume);
        store.add("doc_volumes", volume);
        return volume;
    }

    private void fillVolume(JsonObject volume) {
        volume.addProperty("pinyin", str(volume, "name").toLowerCase(Locale.ROOT));
        volume.addProperty("create_time", System.currentTimeMillis());
    }

    private List<JsonObject> liveItems(String vid) {
        return store.where("doc_items", i -> str(i, "volume_id").equals(vid));
    }

    private JsonObject volumeJson(JsonObject volume) {
        JsonObject json = volume.deepCopy();
        long total = 0;
        for (JsonObject item : liveItems(str(volume, "volume_id"))) {
            total += item.get("size").getAsLong();
        }
        json.addProperty("total_size", total);
        return json;
    }

    private boolean ownsVolume(String userId, JsonObject volume) {
        return !"org".equals(str(volume, "volume_type")) && str(volume, "owner_id").equals(userId);
    }

    /** Whether the grant's scope (an employee's position path and user id, or an org path) takes in the user. */
    private boolean inScope(String userId, String orgCode, String scope) {
        JsonObject employee = employee(userId, orgCode);
        if (null == employee) {
            return false;
        }
        for (JsonElement p : employee.getAsJsonArray("positions")) {
            String path = str(p.getAsJsonObject(), "path");
            if (scope.equals(path + userId) || (scope.endsWith("/") && path.startsWith(scope))) {
                return true;
            }
        }
        return false;
    }

    /** The grants in force on an item (its own, then its folders' and the volume's unless inheritance stops). */
    private List<JsonObject> grantsOn(JsonObject volume, JsonObject item, List<JsonObject> inherited) {
        String vid = str(volume, "volume_id");
        List<JsonObject> own = new ArrayList<>();
        boolean first = true;
        JsonObject cur = item;
        while (null != cur) {
            String id = str(cur, "id");
            (first ? own : inherited).addAll(store.where("doc_grants", g -> str(g, "volume_id").equals(vid) && str(g, "item_id").equals(id)));
            first = false;
            if (cur.get("pinned").getAsBoolean()) {
                return own;
            }
            cur = parent(cur);
        }
        (null == item ? own : inherited).addAll(store.where("doc_grants", g -> str(g, "volume_id").equals(vid) && str(g, "item_id").isEmpty()));
        return own;
    }

    /** The user's best role on the volume or item, or null. */
    private JsonObject roleOf(String userId, JsonObject volume, JsonObject item) {
        if (ownsVolume(userId, volume)) {
            return store.find("doc_roles", "property", "owner");
        }
        JsonObject best = "org".equals(str(volume, "volume_type")) && null != employee(userId, str(volume, "owner_code"))
                ? store.find("doc_roles", "property", "editor") : null;
        List<JsonObject> grants = new ArrayList<>();
        grants.addAll(grantsOn(volume, item, grants));
        for (JsonObject grant : grants) {
            JsonObject role = store.find("doc_roles", "id", str(grant, "role_id"));
            if (inScope(userId, str(volume, "owner_code"), str(grant, "scope"))
                    && (null == best || role.get("acl").getAsInt() > best.get("acl").getAsInt())) {
                best = role;
            }
        }
        return best;
    }

    private int acl(String userId, JsonObject volume, JsonObject item) {
        JsonObject role = roleOf(userId, volume, item);
        return null == role ? 0 : role.get("acl").getAsInt();
    }

    private static void require(int acl, int bits) {
        if ((acl & bits) != bits) {
            throw new BackendServer.ApiError(NO_PERMISSION, "no permission");
        }
    }

    private static void checkMigrated(JsonObject volume) {
        if (volume.has("migrated") && volume.get("migrated").getAsBoolean()) {
            throw new BackendServer.ApiError(DOCS_MIGRATED, "the documents moved to another organization");
        }
    }

    // ---- items

    private JsonObject item(String vid, String id) {
        List<JsonObject> found = store.where("doc_items", i -> str(i, "volume_id").equals(vid) && str(i, "id").equals(id));
        if (found.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such file");
        }
        return found.get(0);
    }

    private JsonObject parent(JsonObject item) {
        String parentId = str(item, "parent_id");
        return parentId.isEmpty() ? null : store.find("doc_items", "id", parentId);
    }

    /** The folder named by parent_id (null for the volume's top); it must be a folder of the volume. */
    private JsonObject folder(String vid, String parentId) {
        if (null == parentId || parentId.isEmpty()) {
            return null;
        }
        JsonObject folder = item(vid, parentId);
        if (!DIR.equals(str(folder, "type"))) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "not a folder");
        }
        return folder;
    }

    private List<JsonObject> children(String vid, String parentId) {
        return store.where("doc_items", i -> str(i, "volume_id").equals(vid) && str(i, "parent_id").equals(parentId));
    }

    private List<JsonObject> subtree(JsonObject item) {
        List<JsonObject> all = new ArrayList<>();
        all.add(item);
        for (int i = 0; i < all.size(); i++) {
            if (DIR.equals(str(all.get(i), "type"))) {
                all.addAll(children(str(item, "volume_id"), str(all.get(i), "id")));
            }
        }
        return all;
    }

    private void checkName(String vid, String parentId, String name, String exceptId) {
        if (name.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a name is needed");
        }
        for (JsonObject sibling : children(vid, parentId)) {
            if (str(sibling, "name").equalsIgnoreCase(name) && !str(sibling, "id").equals(exceptId)) {
                throw new BackendServer.ApiError(NAME_EXISTS, "the name is taken");
            }
        }
    }

    /** Puts the item under the folder (null: the top), renewing its and its contents' paths. */
    private void place(JsonObject item, JsonObject folder) {
        item.addProperty("parent_id", null == folder ? "" : str(folder, "id"));
        item.addProperty("path", (null == folder ? "/" : str(folder, "path")) + str(item, "id") + "/");
        item.addProperty("name_path", (null == folder ? "" : str(folder, "name_path")) + "/" + str(item, "name"));
        if (DIR.equals(str(item, "type"))) {
            for (JsonObject child : children(str(item, "volume_id"), str(item, "id"))) {
                place(child, item);
            }
        }
    }

    private void rename(JsonObject item, String name) {
        int dot = name.lastIndexOf('.');
        item.addProperty("name", name);
        item.addProperty("display_name", name);
        item.addProperty("pinyin", name.toLowerCase(Locale.ROOT));
        item.addProperty("initial", name.isEmpty() ? "" : name.substring(0, 1).toLowerCase(Locale.ROOT));
        boolean dir = DIR.equals(str(item, "type"));
        String extension = dir || dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        item.addProperty("extension", extension);
        item.addProperty("file_type", dir ? "" : fileType(extension));
    }

    private static String fileType(String extension) {
        for (String[] type : new String[][]{{"text", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "md", "csv", "rtf"},
                {"image", "jpg", "jpeg", "png", "gif", "bmp", "webp"}, {"video", "mp4", "mov", "avi", "mkv", "3gp"},
                {"audio", "mp3", "wav", "amr", "aac", "m4a"}, {"application", "apk"}, {"archive", "zip", "rar", "7z", "gz", "tar"}}) {
            if (Arrays.asList(type).subList(1, type.length).contains(extension)) {
                return type[0];
            }
        }
        return "other";
    }

    private JsonObject newItem(JsonObject volume, JsonObject folder, String name, boolean dir, String userId) {
        long now = System.currentTimeMillis();
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.newId());
        item.addProperty("volume_id", str(volume, "volume_id"));
        item.addProperty("volume_type", str(volume, "volume_type"));
        item.addProperty("owner_code", str(volume, "owner_code"));
        item.addProperty("domain_id", str(owner(userId), "domain_id"));
        item.addProperty("type", dir ? DIR : "file");
        rename(item, name);
        item.addProperty("size", 0);
        item.addProperty("md5", "");
        item.addProperty("mime_type", "");
        item.addProperty("downloads", 0);
        item.addProperty("create_time", now);
        item.addProperty("modify_time", now);
        long expireAfter = volume.get("expire_after_mills").getAsLong();
        item.addProperty("expire_time", dir || 0 == expireAfter ? NEVER : now + expireAfter);
        item.addProperty("state", "normal");
        item.add("owner", owner(userId));
        item.add("metadata", new JsonObject());
        item.addProperty("pinned", false);
        item.addProperty("views", 0);
        item.addProperty("view_limit", -1);
        item.addProperty("file_id", "");
        place(item, folder);
        return item;
    }

    /** The item as this user sees it. */
    private JsonObject docJson(String userId, JsonObject volume, JsonObject item) {
        JsonObject json = item.deepCopy();
        String id = str(item, "id");
        json.addProperty("acl", acl(userId, volume, item));
        json.addProperty("favorite", !store.where("doc_collections", c -> str(c, "item_id").equals(id)
                && str(c, "user_id").equals(userId) && "favorite".equals(str(c, "collection_type"))).isEmpty());
        json.addProperty("shared", !activeShares(s -> str(s, "item_id").equals(id)).isEmpty());
        return json;
    }

    private JsonArray docsJson(String userId, JsonObject volume, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(docJson(userId, volume, i)));
        return array;
    }

    /** Sets the item's content to the file kept under fileId, as a new version. */
    private void setContent(JsonObject volume, JsonObject item, String fileId, String userId) {
        JsonObject upload = store.find("doc_uploads", "id", fileId);
        Store.Media media = store.media(fileId);
        if (null == media || (null != upload && !upload.get("completed").getAsBoolean())) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such uploaded file");
        }
        if (media.bytes.length > volume.get("max_file_size").getAsLong()) {
            throw new BackendServer.ApiError(FILE_TOO_LARGE, "the file is too large");
        }
        long used = volumeJson(volume).get("total_size").getAsLong() - item.get("size").getAsLong();
        if (used + media.bytes.length > volume.get("max_size").getAsLong()) {
            throw new BackendServer.ApiError(VOLUME_FULL, "the volume is full");
        }
        item.addProperty("file_id", fileId);
        item.addProperty("size", media.bytes.length);
        item.addProperty("md5", md5(media.bytes));
        item.addProperty("modify_time", System.currentTimeMillis());
        JsonObject version = item.deepCopy();
        version.addProperty("id", Store.newId());
        version.addProperty("item_id", str(item, "id"));
        version.add("owner", owner(userId));
        store.add("doc_histories", version);
    }

    // ---- volumes

    /** The user's own volumes in an organization: the personal one, the organization's, the share spaces made. */
    private List<JsonObject> ownVolumes(String userId, String orgCode) {
        JsonObject employee = employee(userId, orgCode);
        if (null == employee) {
            throw new BackendServer.ApiError(NO_PERMISSION, "not in this organization");
        }
        volume(str(employee, "id"));
        volume(orgCode);
        return store.where("doc_volumes", v -> str(v, "owner_code").equals(orgCode) && (ownsVolume(userId, v) || "org".equals(str(v, "volume_type"))));
    }

    private Object volumes(BackendServer.Request r) {
        JsonArray volumes = new JsonArray();
        ownVolumes(r.userId, r.query("owner_code")).forEach(v -> volumes.add(volumeJson(v)));
        JsonObject result = new JsonObject();
        result.addProperty("custom_volume_enabled", true);
        result.add("volumes", volumes);
        return result;
    }

    private Object createVolume(BackendServer.Request r) {
        String orgCode = r.query("owner_code");
        String name = str(r.json(), "name");
        if (name.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a name is needed");
        }
        for (JsonObject v : ownVolumes(r.userId, orgCode)) {
            if (str(v, "name").equalsIgnoreCase(name)) {
                throw new BackendServer.ApiError(NAME_EXISTS, "the name is taken");
            }
        }
        JsonObject volume = store.find("doc_volume_defaults", "volume_type", "custom").deepCopy();
        volume.addProperty("volume_id", Store.newId());
        volume.addProperty("owner_id", r.userId);
        volume.addProperty("owner_code", orgCode);
        volume.addProperty("name", name);
        fillVolume(volume);
        store.add("doc_volumes", volume);
        return volumeJson(volume);
    }

    /** Others' volumes the user was granted a role in. */
    private Object associates(BackendServer.Request r) {
        String orgCode = r.query("owner_code");
        List<JsonObject> own = ownVolumes(r.userId, orgCode);
        JsonArray records = new JsonArray();
        for (JsonObject v : store.where("doc_volumes", v -> str(v, "owner_code").equals(orgCode) && !own.contains(v))) {
            String vid = str(v, "volume_id");
            if (!store.where("doc_grants", g -> str(g, "volume_id").equals(vid) && inScope(r.userId, orgCode, str(g, "scope"))).isEmpty()) {
                records.add(volumeJson(v));
            }
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return result;
    }

    private Object info(BackendServer.Request r) {
        JsonObject volume = volume(r);
        require(acl(r.userId, volume, null), VIEW);
        JsonObject info = volumeJson(volume);
        info.addProperty("files", liveItems(str(volume, "volume_id")).stream().filter(i -> !DIR.equals(str(i, "type"))).count());
        return info;
    }

    private Object deleteVolume(BackendServer.Request r) {
        JsonObject volume = volume(r);
        require(acl(r.userId, volume, null), DELETE_VOLUME);
        if (!"custom".equals(str(volume, "volume_type"))) {
            throw new BackendServer.ApiError(NO_PERMISSION, "only a share space can be deleted");
        }
        JsonObject user = store.find("users", "user_id", r.userId);
        if (!encryptedPassword(str(user, "username"), str(user, "password")).equals(str(r.json(), "password"))) {
            throw new BackendServer.ApiError(PASSWORD_WRONG, "wrong password");
        }
        String vid = str(volume, "volume_id");
        store.remove("doc_items", "volume_id", vid);
        store.remove("doc_grants", "volume_id", vid);
        store.remove("doc_volumes", "volume_id", vid);
        return null;
    }

    /** The login password as the app sends it for a check: AES-CBC keyed by the user name's MD5, in Base64. */
    private static String encryptedPassword(String username, String password) {
        try {
            byte[] key = hex(MessageDigest.getInstance("MD5").digest(username.getBytes(StandardCharsets.UTF_8))).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves a personal volume's documents into the user's personal volume of another organization. */
    private Object migrate(BackendServer.Request r) {
        JsonObject from = volume(r);
        if (!"employee".equals(str(from, "volume_type")) || !ownsVolume(r.userId, from)) {
            throw new BackendServer.ApiError(NO_PERMISSION, "not your personal volume");
        }
        JsonObject employee = employee(r.userId, str(r.json(), "owner_code"));
        if (null == employee) {
            throw new BackendServer.ApiError(NO_PERMISSION, "not in this organization");
        }
        JsonObject to = volume(str(employee, "id"));
        for (JsonObject item : liveItems(str(from, "volume_id"))) {
            item.addProperty("volume_id", str(to, "volume_id"));
            item.addProperty("owner_code", str(to, "owner_code"));
        }
        from.addProperty("migrated", true);
        return null;
    }

    // ---- listing and search

    private Object list(BackendServer.Request r) {
        JsonObject volume = volume(r);
        checkMigrated(volume);
        String vid = str(volume, "volume_id");
        JsonObject folder = folder(vid, r.query("parent_id"));
        int acl = acl(r.userId, volume, folder);
        require(acl, ENTRY);
        List<JsonObject> items;
        String keyword = r.query("kw");
        if (null != keyword) {
            String kw = keyword.toLowerCase(Locale.ROOT);
            String under = null == folder || "true".equals(r.query("global")) ? "/" : str(folder, "path");
            items = store.where("doc_items", i -> str(i, "volume_id").equals(vid) && str(i, "path").startsWith(under)
                    && !i.equals(folder) && (str(i, "display_name").toLowerCase(Locale.ROOT).contains(kw) || str(i, "pinyin").contains(kw)));
        } else {
            items = children(vid, null == folder ? "" : str(folder, "id"));
        }
        items.sort((x, y) -> Boolean.compare(!DIR.equals(str(x, "type")), !DIR.equals(str(y, "type"))));
        int skip = Math.min(items.size(), r.queryInt("skip", 0));
        int limit = r.queryInt("limit", items.size());
        JsonObject result = volumeJson(volume);
        result.add("records", docsJson(r.userId, volume, items.subList(skip, Math.min(items.size(), skip + limit))));
        result.addProperty("total_count", items.size());
        result.addProperty("acl", acl);
        JsonObject role = roleOf(r.userId, volume, folder);
        result.add("role", null == role ? new JsonObject() : docRole(role, str(volume, "owner_code")));
        JsonArray roleIds = new JsonArray();
        store.all("doc_roles").forEach(x -> roleIds.add(roleId(x, str(volume, "owner_code"))));
        result.add("roles", roleIds);
        return result;
    }

    private Object expiring(BackendServer.Request r) {
        long before = Long.parseLong(r.query("expire_time"));
        String orgCode = r.query("owner_code");
        ownVolumes(r.userId, orgCode);
        JsonArray records = new JsonArray();
        for (JsonObject volume : store.where("doc_volumes", v -> str(v, "owner_code").equals(orgCode))) {
            for (JsonObject item : liveItems(str(volume, "volume_id"))) {
                long expire = item.get("expire_time").getAsLong();
                if (expire > 0 && expire <= before && (acl(r.userId, volume, item) & VIEW) != 0) {
                    records.add(docJson(r.userId, volume, item));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", records.size());
        result.add("records", records);
        return result;
    }

    // ---- operations on a volume's items

    private Object volumeOps(BackendServer.Request r) {
        JsonObject volume = volume(r);
        checkMigrated(volume);
        String vid = str(volume, "volume_id");
        String ops = String.valueOf(r.query("ops"));
        JsonObject body = r.json();
        switch (ops) {
            case "create": {
                JsonObject folder = folder(vid, str(body, "parent_id"));
                boolean dir = !"0".equals(r.query("is_dir"));
                require(acl(r.userId, volume, folder), dir ? CREATE_DIR : UPLOAD);
                checkName(vid, null == folder ? "" : str(folder, "id"), str(body, "name"), "");
                JsonObject item = newItem(volume, folder, str(body, "name"), dir, r.userId);
                if (!dir) {
                    setContent(volume, item, str(body, "file_id"), r.userId);
                }
                store.add("doc_items", item);
                return docJson(r.userId, volume, item);
            }
            case "move":
            case "copy": {
                boolean move = "move".equals(ops);
                JsonObject target = move ? volume : volume(str(body, "target_volume_id"));
                JsonObject into = folder(str(target, "volume_id"), str(body, "target_parent_id"));
                require(acl(r.userId, target, into), UPLOAD | CREATE_DIR);
                JsonArray done = new JsonArray();
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject item = item(vid, id.getAsString());
                    require(acl(r.userId, volume, item), move ? MOVE : COPY);
                    // a copy is a new item: the original's own name counts as taken
                    checkName(str(target, "volume_id"), null == into ? "" : str(into, "id"), str(item, "name"), move ? str(item, "id") : "");
                    if (move) {
                        if (null != into && str(into, "path").startsWith(str(item, "path"))) {
                            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a folder can't go into itself");
                        }
                        place(item, into);
                        done.add(docJson(r.userId, volume, item));
                    } else {
                        done.add(docJson(r.userId, target, copy(item, target, into, r.userId)));
                    }
                }
                return done;
            }
            case "trash": {
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject item = item(vid, id.getAsString());
                    require(acl(r.userId, volume, item), TRASH);
                    JsonObject trash = collection(r.userId, volume, item, "trash");
                    JsonArray items = new JsonArray();
                    for (JsonObject gone : subtree(item)) {
                        items.add(gone);
                        store.remove("doc_items", "id", str(gone, "id"));
                    }
                    trash.add("items", items);
                    store.add("doc_trashes", trash);
                }
                return null;
            }
            case "forward": {
                JsonArray files = new JsonArray();
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject item = item(vid, id.getAsString());
                    require(acl(r.userId, volume, item), FORWARD);
                    JsonObject file = new JsonObject();
                    file.addProperty("id", str(item, "id"));
                    file.addProperty("file_id", str(item, "file_id"));
                    files.add(file);
                }
                return files;
            }
            case "edit": {
                JsonObject item = item(vid, str(body, "id"));
                require(acl(r.userId, volume, item), EDIT);
                JsonObject edit = new JsonObject();
                edit.addProperty("id", Store.newId());
                edit.addProperty("file_id", str(item, "file_id"));
                edit.addProperty("item_id", str(item, "id"));
                store.add("doc_edits", edit);
                return edit;
            }
            case "chmod": {
                require(acl(r.userId, volume, null), SETTINGS);
                volume.addProperty("watermark", body.get("show_watermark").getAsBoolean() ? "show" : "");
                volume.addProperty("readonly", body.get("readonly").getAsBoolean());
                volume.addProperty("shareable", body.get("shareable").getAsBoolean());
                return null;
            }
            case "favorite": {
                JsonObject item = item(vid, str(body, "item_id"));
                require(acl(r.userId, volume, item), VIEW);
                String type = str(body, "type");
                store.where("doc_collections", c -> str(c, "user_id").equals(r.userId) && str(c, "item_id").equals(str(item, "id"))
                        && str(c, "collection_type").equals(type)).forEach(c -> store.remove("doc_collections", "collection_id", str(c, "collection_id")));
                JsonObject collection = collection(r.userId, volume, item, type);
                store.add("doc_collections", collection);
                return collectionJson(collection);
            }
            case "un_favorite": {
                String itemId = str(body, "item_id");
                String type = itemId.isEmpty() ? "recently_usage" : body.has("type") ? str(body, "type") : "favorite";
                for (JsonObject c : store.where("doc_collections", c -> str(c, "user_id").equals(r.userId) && str(c, "collection_type").equals(type)
                        && (itemId.isEmpty() ? str(c, "owner_code").equals(str(volume, "owner_code")) : str(c, "item_id").equals(itemId)))) {
                    store.remove("doc_collections", "collection_id", str(c, "collection_id"));
                }
                return null;
            }
            case "renew": {
                JsonObject item = item(vid, str(body, "id"));
                require(acl(r.userId, volume, item), EDIT);
                long expireAfter = volume.get("expire_after_mills").getAsLong();
                item.addProperty("expire_time", 0 == expireAfter ? NEVER : System.currentTimeMillis() + expireAfter);
                return docJson(r.userId, volume, item);
            }
            case "share":
                return share(r, volume, body);
            default:
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no such operation: " + ops);
        }
    }

    private JsonObject copy(JsonObject item, JsonObject target, JsonObject into, String userId) {
        JsonObject copy = newItem(target, into, str(item, "name"), DIR.equals(str(item, "type")), userId);
        if (!DIR.equals(str(item, "type"))) {
            setContent(target, copy, str(item, "file_id"), userId);
        }
        store.add("doc_items", copy);
        for (JsonObject child : children(str(item, "volume_id"), str(item, "id"))) {
            copy(child, target, copy, userId);
        }
        return copy;
    }

    /** Rename, replace the content (ops=reset), and the chunked upload's two steps (type=digest, type=id). */
    private Object postItem(BackendServer.Request r) {
        JsonObject volume = volume(r);
        checkMigrated(volume);
        String vid = str(volume, "volume_id");
        if ("digest".equals(r.query("type"))) {
            return digest(r, volume);
        }
        if ("id".equals(r.query("type"))) {
            return chunk(r);
        }
        JsonObject item = item(vid, r.param("item"));
        require(acl(r.userId, volume, item), EDIT);
        JsonObject body = r.json();
        if ("reset".equals(r.query("ops"))) {
            setContent(volume, item, str(body, "file_id"), r.userId);
        } else if (null != r.query("ops")) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no such operation");
        } else {
            checkName(vid, str(item, "parent_id"), str(body, "name"), str(item, "id"));
            rename(item, str(body, "name"));
            place(item, parent(item));
            item.addProperty("modify_time", System.currentTimeMillis());
        }
        return docJson(r.userId, volume, item);
    }

    /** A file about to be uploaded: known already (no bytes needed), or a new upload that wants chunks. */
    private Object digest(BackendServer.Request r, JsonObject volume) {
        require(acl(r.userId, volume, folder(str(volume, "volume_id"), r.query("parent_id"))), UPLOAD);
        long size = Long.parseLong(r.query("file_size"));
        if (size > volume.get("max_file_size").getAsLong()) {
            throw new BackendServer.ApiError(FILE_TOO_LARGE, "the file is too large");
        }
        String digest = r.param("item");
        List<JsonObject> known = store.where("doc_uploads", u -> u.get("completed").getAsBoolean() && str(u, "md5").equals(digest));
        JsonObject upload = known.isEmpty() ? null : known.get(0);
        if (null == upload) {
            upload = new JsonObject();
            upload.addProperty("id", Store.newId());
            upload.addProperty("file_name", r.query("file_name"));
            upload.addProperty("file_size", size);
            upload.addProperty("digest", digest);
            upload.addProperty("completed", false);
            store.add("doc_uploads", upload);
            store.putMedia(str(upload, "id"), r.query("file_name"), new byte[0]);
        }
        return digestJson(upload);
    }

    private JsonObject digestJson(JsonObject upload) {
        boolean completed = upload.get("completed").getAsBoolean();
        JsonObject result = new JsonObject();
        result.addProperty("id", str(upload, "id"));
        result.addProperty("digest", str(upload, "digest"));
        result.addProperty("state", completed ? 0 : 1);
        result.addProperty("start", store.media(str(upload, "id")).bytes.length);
        result.addProperty("completed", completed);
        result.addProperty("file_size", upload.get("file_size").getAsLong());
        return result;
    }

    /** One chunk of an upload, placed by its Content-Range ("bytes FROM-TO/SIZE"). */
    private Object chunk(BackendServer.Request r) {
        JsonObject upload = store.find("doc_uploads", "id", r.param("item"));
        if (null == upload) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such upload");
        }
        if (upload.get("completed").getAsBoolean()) {
            return digestJson(upload);
        }
        String range = String.valueOf(r.headers.get("content-range"));
        int from = range.startsWith("bytes ") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        byte[] had = store.media(str(upload, "id")).bytes;
        if (from > had.length) {
            throw new BackendServer.ApiError(CHUNK_OUT_OF_ORDER, "the upload has " + had.length + " bytes", digestJson(upload));
        }
        byte[] now = Arrays.copyOf(had, from + r.body.length);
        System.arraycopy(r.body, 0, now, from, r.body.length);
        store.putMedia(str(upload, "id"), str(upload, "file_name"), now);
        if (now.length >= upload.get("file_size").getAsLong()) {
            upload.addProperty("completed", true);
            upload.addProperty("md5", md5(now));
            upload.addProperty("digest", md5(now));
        }
        return digestJson(upload);
    }

    /** The file's bytes (from the Range's start, to resume), or its pages as images (ops=translate). */
    private Object getItem(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        return content(r, volume, item, str(item, "file_id"));
    }

    private Object content(BackendServer.Request r, JsonObject volume, JsonObject item, String fileId) {
        int acl = acl(r.userId, volume, item);
        if (null != r.query("ops") && !"download".equals(r.query("ops"))) {
            require(acl, VIEW);
            JsonArray pages = new JsonArray();
            pages.add("image".equals(str(item, "file_type")) ? fileId : pageImage(fileId));
            JsonObject result = new JsonObject();
            result.add("dest_ids", pages);
            return result;
        }
        require(acl, DOWNLOAD);
        Store.Media media = store.media(fileId);
        if (null == media || DIR.equals(str(item, "type"))) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no file content");
        }
        item.addProperty("downloads", item.get("downloads").getAsInt() + 1);
        return new BackendServer.Raw(Arrays.copyOfRange(media.bytes, rangeStart(r, media.bytes.length), media.bytes.length), "application/octet-stream");
    }

    private static int rangeStart(BackendServer.Request r, int length) {
        String range = r.headers.get("range");
        return null != range && range.startsWith("bytes=") ? Math.min(length, Integer.parseInt(range.substring(6, range.indexOf('-')))) : 0;
    }

    /** A page of a rendered document: there is no renderer here, so one plain page image stands for it. */
    private String pageImage(String fileId) {
        String id = "page-" + fileId;
        if (null == store.media(id)) {
            store.putMedia(id, id + ".png", Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg=="));
        }
        return id;
    }

    private Object print(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        require(acl(r.userId, volume, item), DOWNLOAD);
        JsonObject job = r.json();
        job.addProperty("item_id", str(item, "id"));
        job.addProperty("user_id", r.userId);
        store.add("doc_prints", job);
        return null;
    }

    private Object editDownload(BackendServer.Request r) {
        JsonObject edit = store.find("doc_edits", "id", r.param("download"));
        if (null == edit || !str(edit, "file_id").equals(r.query("id")) || null == store.media(r.query("id"))) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such file");
        }
        return new BackendServer.Raw(store.media(r.query("id")).bytes, "application/octet-stream");
    }

    /** The online editor in its plainest form: a page with the edited file's name and its text. */
    private Object editor(BackendServer.Request r) {
        Store.Media media = store.media(r.query("file_id"));
        if (null == store.find("doc_edits", "file_id", r.query("file_id")) || null == media) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such file");
        }
        String page = "<html><body><h1>" + html(r.query("file_name")) + "</h1><pre>" + html(new String(media.bytes, StandardCharsets.UTF_8))
                + "</pre></body></html>";
        return new BackendServer.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String html(String text) {
        return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- versions

    private Object histories(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        require(acl(r.userId, volume, item), VIEW);
        List<JsonObject> versions = store.where("doc_histories", h -> str(h, "item_id").equals(str(item, "id")));
        JsonArray records = new JsonArray();
        for (int i = versions.size() - 1; i >= 0; i--) {
            records.add(versions.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return result;
    }

    private JsonObject version(JsonObject item, String historyId) {
        List<JsonObject> found = store.where("doc_histories", h -> str(h, "item_id").equals(str(item, "id")) && str(h, "id").equals(historyId));
        if (found.isEmpty()) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such version");
        }
        return found.get(0);
    }

    private Object history(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        return content(r, volume, item, str(version(item, r.param("hid")), "file_id"));
    }

    private Object rollback(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        require(acl(r.userId, volume, item), EDIT);
        setContent(volume, item, str(version(item, str(r.json(), "history_id")), "file_id"), r.userId);
        List<JsonObject> versions = store.where("doc_histories", h -> str(h, "item_id").equals(str(item, "id")));
        return versions.get(versions.size() - 1);
    }

    // ---- recent, favorite and trash lists

    private JsonObject collection(String userId, JsonObject volume, JsonObject item, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("collection_id", Store.newId());
        c.addProperty("collection_type", type);
        c.addProperty("user_id", userId);
        c.addProperty("item_id", str(item, "id"));
        c.addProperty("volume_id", str(volume, "volume_id"));
        c.addProperty("volume_type", str(volume, "volume_type"));
        c.addProperty("owner_code", str(volume, "owner_code"));
        c.addProperty("collection_time", System.currentTimeMillis());
        c.add("item", item.deepCopy());
        return c;
    }

    /** A list entry with its item's fields, fresh when the item is still there. */
    private JsonObject collectionJson(JsonObject c) {
        List<JsonObject> live = store.where("doc_items", i -> str(i, "id").equals(str(c, "item_id")));
        JsonObject item = live.isEmpty() ? c.getAsJsonObject("item") : live.get(0);
        JsonObject json = new JsonObject();
        for (String field : new String[]{"item_id", "volume_id", "volume_type", "owner_code", "collection_id", "collection_type", "collection_time"}) {
            json.add(field, c.get(field));
        }
        json.addProperty("owner_id", str(c, "user_id"));
        json.addProperty("item_type", str(item, "type"));
        json.addProperty("item_name", str(item, "display_name"));
        json.addProperty("item_owner_id", str(item.getAsJsonObject("owner"), "user_id"));
        json.addProperty("item_owner", str(item.getAsJsonObject("owner"), "name"));
        json.addProperty("item_file_type", str(item, "file_type"));
        json.addProperty("item_name_path", str(item, "name_path"));
        json.addProperty("item_pinyin", str(item, "pinyin"));
        json.addProperty("item_initial", str(item, "initial"));
        json.addProperty("item_create_time", item.get("create_time").getAsLong());
        json.addProperty("item_expire_time", item.get("expire_time").getAsLong());
        json.addProperty("item_md5", str(item, "md5"));
        json.addProperty("cost", item.get("size").getAsLong());
        // in the trash, reachable tells whether the item can go back (its volume is still there)
        json.addProperty("reachable", "trash".equals(str(c, "collection_type"))
                ? null != store.find("doc_volumes", "volume_id", str(c, "volume_id")) : !live.isEmpty());
        json.addProperty("favorite", "favorite".equals(str(c, "collection_type")));
        return json;
    }

    private JsonArray page(BackendServer.Request r, List<JsonObject> records) {
        records.sort((x, y) -> Long.compare(y.get("collection_time").getAsLong(), x.get("collection_time").getAsLong()));
        int skip = Math.min(records.size(), r.queryInt("skip", 0));
        JsonArray page = new JsonArray();
        records.subList(skip, Math.min(records.size(), skip + r.queryInt("limit", records.size()))).forEach(c -> page.add(collectionJson(c)));
        return page;
    }

    private Object collections(BackendServer.Request r, String type) {
        return page(r, store.where("doc_collections", c -> str(c, "user_id").equals(r.userId)
                && str(c, "collection_type").equals(type) && str(c, "owner_code").equals(r.query("owner_code"))));
    }

    private Object removeFavorites(BackendServer.Request r) {
        for (JsonElement id : r.json().getAsJsonArray("ids")) {
            store.where("doc_collections", c -> str(c, "collection_id").equals(id.getAsString()) && str(c, "user_id").equals(r.userId))
                    .forEach(c -> store.remove("doc_collections", "collection_id", id.getAsString()));
        }
        return null;
    }

    private List<JsonObject> trashOf(String userId, String orgCode) {
        return store.where("doc_trashes", t -> str(t, "owner_code").equals(orgCode) && (str(t, "user_id").equals(userId)
                || (null != store.find("doc_volumes", "volume_id", str(t, "volume_id")) && ownsVolume(userId, store.find("doc_volumes", "volume_id", str(t, "volume_id"))))));
    }

    private Object trashes(BackendServer.Request r) {
        return page(r, trashOf(r.userId, r.query("owner_code")));
    }

    private JsonObject trash(BackendServer.Request r) {
        for (JsonObject t : trashOf(r.userId, r.query("owner_code"))) {
            if (str(t, "collection_id").equals(r.param("id"))) {
                return t;
            }
        }
        throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such item in the trash");
    }

    /** Puts a trashed item back (at the top when its folder is gone); one whose volume is gone can only go. */
    private Object restore(BackendServer.Request r) {
        JsonObject trash = trash(r);
        store.remove("doc_trashes", "collection_id", str(trash, "collection_id"));
        JsonObject volume = store.find("doc_volumes", "volume_id", str(trash, "volume_id"));
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        result.add("items", items);
        if (null == volume) {
            result.addProperty("ops", "delete");
            items.add(str(trash, "item_id"));
            return result;
        }
        List<JsonObject> back = new ArrayList<>();
        trash.getAsJsonArray("items").forEach(i -> back.add(i.getAsJsonObject()));
        JsonObject top = back.get(0);
        JsonObject folder = store.find("doc_items", "id", str(top, "parent_id"));
        String name = str(top, "name");
        for (int n = 1; !isFree(str(volume, "volume_id"), null == folder ? "" : str(folder, "id"), name); n++) {
            name = str(top, "name").replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1");
        }
        back.forEach(i -> store.add("doc_items", i));
        rename(top, name);
        place(top, folder);
        result.addProperty("ops", "restore");
        items.add(docJson(r.userId, volume, top));
        return result;
    }

    private boolean isFree(String vid, String parentId, String name) {
        return children(vid, parentId).stream().noneMatch(s -> str(s, "name").equalsIgnoreCase(name));
    }

    private Object purge(BackendServer.Request r) {
        store.remove("doc_trashes", "collection_id", str(trash(r), "collection_id"));
        return null;
    }

    // ---- share links

    private List<JsonObject> activeShares(java.util.function.Predicate<JsonObject> which) {
        long now = System.currentTimeMillis();
        return store.where("doc_shares", s -> which.test(s) && (0 == s.get("expire_time").getAsLong() || s.get("expire_time").getAsLong() > now)
                && (s.get("view_limit").getAsInt() < 0 || s.get("views").getAsInt() < s.get("view_limit").getAsInt()));
    }

    private Object share(BackendServer.Request r, JsonObject volume, JsonObject body) {
        JsonObject item = item(str(volume, "volume_id"), str(body, "id"));
        require(acl(r.userId, volume, item), SHARE);
        if (!volume.get("shareable").getAsBoolean()) {
            throw new BackendServer.ApiError(NO_PERMISSION, "this volume may not be shared");
        }
        if (activeShares(s -> str(s, "item_id").equals(str(item, "id"))).size() >= volume.get("max_share_items").getAsInt()) {
            throw new BackendServer.ApiError(SHARE_OVER_LIMIT, "too many share links");
        }
        long now = System.currentTimeMillis();
        long expire = body.has("expire_time") ? body.get("expire_time").getAsLong() : 0;
        JsonObject share = new JsonObject();
        share.addProperty("id", Store.newId());
        share.addProperty("item_id", str(item, "id"));
        share.addProperty("volume_id", str(volume, "volume_id"));
        share.addProperty("owner_code", str(volume, "owner_code"));
        share.addProperty("user_id", r.userId);
        share.addProperty("password", str(body, "password"));
        share.addProperty("expire_time", expire);
        share.addProperty("view_limit", body.has("view_limit") ? body.get("view_limit").getAsInt() : -1);
        share.addProperty("views", 0);
        share.addProperty("downloadable", !body.has("downloadable") || body.get("downloadable").getAsBoolean());
        share.addProperty("url", server.apiUrl() + "shares/" + str(share, "id"));
        store.add("doc_shares", share);
        long left = Math.max(0, expire - now);
        JsonObject result = new JsonObject();
        result.addProperty("url", str(share, "url"));
        result.addProperty("name", str(item, "display_name"));
        result.addProperty("expire_after_days", left / DAY);
        result.addProperty("expire_after_hours", left % DAY / 3600000);
        result.addProperty("expire_after_minutes", left % 3600000 / 60000);
        result.addProperty("expire_time", expire);
        result.addProperty("limit", share.get("view_limit").getAsInt());
        result.addProperty("private", !str(share, "password").isEmpty());
        result.addProperty("password", str(share, "password"));
        return result;
    }

    private JsonObject shareJson(String userId, JsonObject share) {
        JsonObject volume = volume(str(share, "volume_id"));
        List<JsonObject> live = store.where("doc_items", i -> str(i, "id").equals(str(share, "item_id")));
        JsonObject json = live.isEmpty() ? new JsonObject() : docJson(userId, volume, live.get(0));
        for (String field : new String[]{"id", "item_id", "password", "expire_time", "view_limit", "views"}) {
            json.add(field, share.get(field));
        }
        json.addProperty("is_private", !str(share, "password").isEmpty());
        return json;
    }

    private JsonObject shareList(String userId, List<JsonObject> shares) {
        JsonArray items = new JsonArray();
        shares.forEach(s -> items.add(shareJson(userId, s)));
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    private Object shares(BackendServer.Request r) {
        return shareList(r.userId, activeShares(s -> str(s, "user_id").equals(r.userId) && str(s, "owner_code").equals(r.query("owner_code"))));
    }

    private Object itemShares(BackendServer.Request r) {
        JsonObject volume = volume(r);
        JsonObject item = item(str(volume, "volume_id"), r.param("item"));
        require(acl(r.userId, volume, item), SHARE);
        return shareList(r.userId, store.where("doc_shares", s -> str(s, "item_id").equals(str(item, "id"))));
    }

    private Object expireShares(BackendServer.Request r) {
        for (JsonElement id : r.json().getAsJsonArray("ids")) {
            JsonObject share = store.find("doc_shares", "id", id.getAsString());
            if (null == share) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such share link");
            }
            JsonObject volume = volume(str(share, "volume_id"));
            if (!str(share, "user_id").equals(r.userId) && (acl(r.userId, volume, null) & MANAGE) == 0) {
                throw new BackendServer.ApiError(NO_PERMISSION, "no permission");
            }
            share.addProperty("expire_time", System.currentTimeMillis());
        }
        return null;
    }

    /** A share link opened from outside: the file, when the link is in force and the password fits. */
    private Object openShare(BackendServer.Request r) {
        List<JsonObject> found = activeShares(s -> str(s, "id").equals(r.param("id")));
        String password = null == r.query("password") ? "" : r.query("password");
        if (found.isEmpty() || !str(found.get(0), "password").equals(password)) {
            throw new BackendServer.ApiError(NO_PERMISSION, "the link is not valid");
        }
        JsonObject share = found.get(0);
        JsonObject item = store.find("doc_items", "id", str(share, "item_id"));
        if (null == item || null == store.media(str(item, "file_id"))) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "the file is gone");
        }
        share.addProperty("views", share.get("views").getAsInt() + 1);
        return new BackendServer.Raw(store.media(str(item, "file_id")).bytes, "application/octet-stream");
    }

    // ---- roles and grants

    private static JsonObject roleId(JsonObject role, String orgCode) {
        JsonObject id = new JsonObject();
        id.addProperty("domain_id", "atwork");
        id.addProperty("owner_code", orgCode);
        for (String field : new String[]{"id", "name", "acl", "property"}) {
            id.add(field, role.get(field));
        }
        return id;
    }

    private static JsonObject docRole(JsonObject role, String orgCode) {
        JsonObject json = new JsonObject();
        for (String field : new String[]{"name", "property", "sort", "system", "pinned", "expanded", "disabled"}) {
            json.add(field, role.get(field));
        }
        json.addProperty("refresh_time", System.currentTimeMillis());
        json.add("role_id", roleId(role, orgCode));
        return json;
    }

    private Object roles(String orgCode) {
        JsonArray roles = new JsonArray();
        for (JsonObject role : store.all("doc_roles")) {
            JsonObject entry = new JsonObject();
            entry.add("role", docRole(role, orgCode));
            roles.add(entry);
        }
        return roles;
    }

    private JsonObject target(BackendServer.Request r, String itemId) {
        return itemId.isEmpty() ? null : item(str(volume(r), "volume_id"), itemId);
    }

    private Object itemRole(BackendServer.Request r, String itemId) {
        JsonObject volume = volume(r);
        JsonObject item = target(r, itemId);
        JsonObject result = new JsonObject();
        result.add("item", null == item ? new JsonObject() : docJson(r.userId, volume, item));
        result.addProperty("acl", acl(r.userId, volume, item));
        return result;
    }

    /** The members with a role here: the volume's owner, then the grants (inherited ones marked extended). */
    private Object roleView(BackendServer.Request r, String itemId) {
        JsonObject volume = volume(r);
        JsonObject item = target(r, itemId);
        require(acl(r.userId, volume, item), VIEW);
        String orgCode = str(volume, "owner_code");
        String roleId = String.valueOf(r.query("role_id"));
        List<JsonObject> nodes = new ArrayList<>();
        JsonObject owner = employee(str(volume, "owner_id"), orgCode);
        if (ownsVolume(str(volume, "owner_id"), volume) && null != owner) {
            nodes.add(node(owner, null, store.find("doc_roles", "property", "owner"), false, str(owner.getAsJsonArray("positions").get(0).getAsJsonObject(), "path") + str(owner, "user_id")));
        }
        List<JsonObject> inherited = new ArrayList<>();
        for (JsonObject grant : grantsOn(volume, item, inherited)) {
            nodes.add(grantNode(grant, orgCode, false));
        }
        for (JsonObject grant : inherited) {
            nodes.add(grantNode(grant, orgCode, true));
        }
        JsonArray filtered = new JsonArray();
        for (JsonObject node : nodes) {
            if (null != node && (roleId.isEmpty() || "null".equals(roleId) || roleId.equals(str(node, "role_id")))) {
                filtered.add(node);
            }
        }
        JsonArray roleIds = new JsonArray();
        store.all("doc_roles").forEach(x -> roleIds.add(roleId(x, orgCode)));
        JsonObject result = new JsonObject();
        result.add("roles", roleIds);
        result.add("nodes", filtered);
        return result;
    }

    private JsonObject grantNode(JsonObject grant, String orgCode, boolean extended) {
        String scope = str(grant, "scope");
        JsonObject role = store.find("doc_roles", "id", str(grant, "role_id"));
        if (scope.endsWith("/")) {
            return node(null, store.find("organizations", "path", scope), role, extended, scope);
        }
        String userId = scope.substring(scope.lastIndexOf('/') + 1);
        return node(employee(userId, orgCode), null, role, extended, scope);
    }

    private JsonObject node(JsonObject employee, JsonObject org, JsonObject role, boolean extended, String scope) {
        if (null == employee && null == org) {
            return null;
        }
        JsonObject node = new JsonObject();
        node.addProperty("type", null != employee ? "employee" : "org");
        node.addProperty("id", str(null != employee ? employee : org, "id"));
        node.addProperty("code", null != org ? str(org, "org_code") : str(employee, "org_code"));
        node.addProperty("name", str(null != employee ? employee : org, "name"));
        node.addProperty("user_id", null != employee ? str(employee, "user_id") : "");
        node.addProperty("username", null != employee ? str(store.find("users", "user_id", str(employee, "user_id")), "username") : "");
        node.addProperty("avatar", null != employee ? str(employee, "avatar") : "");
        node.addProperty("logo", null != org ? str(org, "logo") : "");
        node.add("positions", null != employee ? employee.get("positions") : new JsonArray());
        node.addProperty("extended", extended);
        node.addProperty("system", "owner".equals(str(role, "property")));
        node.addProperty("role_id", str(role, "id"));
        node.addProperty("role_name", str(role, "name"));
        node.addProperty("role_property", str(role, "property"));
        node.addProperty("path", scope);
        node.addProperty("full_name_path", null != org ? str(org, "name")
                : str(employee.getAsJsonArray("positions").get(0).getAsJsonObject(), "full_name_path"));
        return node;
    }

    /** Grants: add, remove or reset members' roles; delete, block or empty an item's inheritance. */
    private Object authorize(BackendServer.Request r, String itemId) {
        JsonObject volume = volume(r);
        String vid = str(volume, "volume_id");
        JsonObject item = target(r, itemId);
        String ops = String.valueOf(r.query("ops"));
        int acl = acl(r.userId, volume, item);
        require(acl, "add".equals(ops) ? INVITE : MANAGE);
        JsonObject body = r.json();
        switch (ops) {
            case "add":
                grant(vid, itemId, str(body, "role_id"), body.getAsJsonArray("scopes"));
                break;
            case "remove":
                for (JsonElement scope : body.getAsJsonArray("scopes")) {
                    store.where("doc_grants", g -> str(g, "volume_id").equals(vid) && str(g, "item_id").equals(itemId) && str(g, "scope").equals(scope.getAsString()))
                            .forEach(g -> store.remove("doc_grants", "id", str(g, "id")));
                }
                break;
            case "reset":
                for (JsonElement authorization : body.getAsJsonArray("authorizations")) {
                    JsonObject a = authorization.getAsJsonObject();
                    grant(vid, itemId, str(a, "role_id"), a.getAsJsonArray("scopes"));
                }
                break;
            case "delete":
            case "block":
            case "empty":
                if (null == item) {
                    throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a volume inherits nothing");
                }
                List<JsonObject> inherited = new ArrayList<>();
                List<JsonObject> own = grantsOn(volume, item, inherited);
                if (!"block".equals(ops)) {
                    own.forEach(g -> store.remove("doc_grants", "id", str(g, "id")));
                } else {
                    for (JsonObject g : inherited) {
                        JsonArray scopes = new JsonArray();
                        scopes.add(str(g, "scope"));
                        grant(vid, itemId, str(g, "role_id"), scopes);
                    }
                }
                item.addProperty("pinned", !"delete".equals(ops));
                break;
            default:
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no such operation: " + ops);
        }
        return null;
    }

    private void grant(String vid, String itemId, String roleId, JsonArray scopes) {
        if (null == store.find("doc_roles", "id", roleId)) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no such role");
        }
        for (JsonElement scope : scopes) {
            store.where("doc_grants", g -> str(g, "volume_id").equals(vid) && str(g, "item_id").equals(itemId) && str(g, "scope").equals(scope.getAsString()))
                    .forEach(g -> store.remove("doc_grants", "id", str(g, "id")));
            JsonObject grant = new JsonObject();
            grant.addProperty("id", Store.newId());
            grant.addProperty("volume_id", vid);
            grant.addProperty("item_id", itemId);
            grant.addProperty("role_id", roleId);
            grant.addProperty("scope", scope.getAsString());
            store.add("doc_grants", grant);
        }
    }

    // ----

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
