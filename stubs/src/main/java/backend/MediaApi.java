/*
 * The backend stand-in's media center: files uploaded by the app and downloaded by id (ranges allowed, to resume).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;

public class MediaApi {

    static void register(BackendServer server) {
        server.route("POST", "medias", true, r -> {
            String name = r.query("file_name");
            if (null != r.query("digest") && !r.query("digest").equalsIgnoreCase(md5(r.body))) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "the file's digest does not match");
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", server.store.putMedia(null == name ? "" : name, r.body));
            result.addProperty("size", r.body.length);
            return result;
        });
        server.route("GET", "medias/{id}", true, r -> {
            Store.Media media = server.store.media(r.param("id"));
            if (null == media) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such media");
            }
            long from = 0;
            String range = r.headers.get("range");
            if (null != range && range.startsWith("bytes=")) {
                from = Math.min(media.bytes.length, Long.parseLong(range.substring(6, range.indexOf('-'))));
            }
            return new BackendServer.Raw(Arrays.copyOfRange(media.bytes, (int) from, media.bytes.length), "application/octet-stream");
        });
    }

    // messages: the digest an upload is checked against
    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
