/*
 * The backend stand-in's VPN part. The organizations' VPNs (seed collection "vpn_settings", each with its org_code)
 * reach the app in the organization's settings ("vpn_settings"). The stand-in server is also the VPN gateway and the
 * OpenVPN server they name: a VPN whose port is 0 gets this server's port, an OpenVPN one without a profile gets an
 * .ovpn media naming this server. The gateway lets in the directory's users and each VPN's own account.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class VpnApi {

    static final int AUTH_FAILED = 401;

    static void register(BackendServer server) {
        for (JsonObject vpn : server.store.all("vpn_settings")) {
            if (0 == vpn.get("port").getAsInt()) {
                vpn.addProperty("port", server.port());
            }
            if ("openvpn".equalsIgnoreCase(vpn.get("type").getAsString()) && !vpn.has("certificate")) {
                String ovpn = "client\ndev tun\nproto tcp\nremote " + vpn.get("host").getAsString() + " " + vpn.get("port").getAsInt() + "\n";
                JsonObject certificate = new JsonObject();
                certificate.addProperty("media_id", server.store.putMedia(vpn.get("id").getAsString() + ".ovpn", ovpn.getBytes(StandardCharsets.UTF_8)));
                vpn.add("certificate", certificate);
            }
            JsonObject settings = server.store.find("organization_settings", "org_code", vpn.get("org_code").getAsString());
            if (null != settings) {
                if (!settings.has("vpn_settings")) {
                    settings.add("vpn_settings", new JsonArray());
                }
                settings.getAsJsonArray("vpn_settings").add(vpn);
            }
        }
        server.route("POST", "vpn/gateway/login", false, r -> {
            String name = r.query("name");
            String password = r.query("password");
            boolean known = !server.store.where("users", u -> u.get("username").getAsString().equals(name)
                    && u.get("password").getAsString().equals(password)).isEmpty()
                    || !server.store.where("vpn_settings", v -> v.has("credentials") && account(v, "username", name)
                    && account(v, "password", password)).isEmpty();
            if (null == name || null == password || !known) {
                throw new BackendServer.ApiError(AUTH_FAILED, "Invalid username or password");
            }
            JsonObject session = new JsonObject();
            session.addProperty("session_id", Store.newId());
            return session;
        });
    }

    private static boolean account(JsonObject vpn, String field, String value) {
        JsonObject credentials = vpn.getAsJsonObject("credentials");
        return credentials.has(field) && credentials.get(field).getAsString().equals(value);
    }
}
