/*
 * The backend stand-in's APK check: the builds the domain published ("apk_verify_infos": pkg_name, md5, build_no).
 * An APK whose md5 is among them gets its build's record; any other is refused.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class SecureApi {

    static final int APK_NOT_VERIFIED = 403;

    static void register(BackendServer server) {
        server.route("GET", "apk-verify-infos/{md5}", false, r -> {
            List<JsonObject> found = server.store.where("apk_verify_infos", i -> i.get("md5").getAsString().equalsIgnoreCase(r.param("md5")));
            if (found.isEmpty()) {
                throw new BackendServer.ApiError(APK_NOT_VERIFIED, "this APK is not a published build");
            }
            return Store.array(found);
        });
    }
}
