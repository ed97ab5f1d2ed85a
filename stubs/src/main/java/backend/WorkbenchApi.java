/*
 * The backend stand-in's workbench widgets: the rows a list card's widget gives ("workbench_list_items", each with
 * its org_code and widgets_id), in their stored order.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class WorkbenchApi {

    static void register(BackendServer server) {
        server.route("GET", "organizations/{org}/workbench/widgets/{widget}/list-items", true, r -> {
            if (null == server.store.find("organizations", "org_code", r.param("org"))) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such organization");
            }
            List<JsonObject> items = server.store.where("workbench_list_items",
                    i -> r.param("org").equals(i.get("org_code").getAsString()) && r.param("widget").equals(i.get("widgets_id").getAsString()));
            return Store.array(items);
        });
    }
}
