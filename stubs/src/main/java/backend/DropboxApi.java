/*
 * The backend stand-in's dropboxes: the files kept in a user's (or another source's) dropbox.
 */
package backend;

public class DropboxApi {

    static void register(BackendServer server) {
        server.route("GET", "dropbox/{type}/{id}/items", true, r -> {
            if ("User".equals(r.param("type")) && !r.param("id").equals(r.userId)) {
                throw new BackendServer.ApiError(403, "not your dropbox");
            }
            return Store.array(server.store.where("dropbox_items", d -> PeopleApi.str(d, "source_type").equals(r.param("type"))
                    && PeopleApi.str(d, "source_id").equals(r.param("id")) && PeopleApi.str(d, "domain_id").equals(String.valueOf(r.query("domain_id")))));
        });
    }
}
