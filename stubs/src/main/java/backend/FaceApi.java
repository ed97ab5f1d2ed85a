/*
 * The backend stand-in's biometric lock and face login: apps (whether they open behind the lock), the secure
 * code picture, face tokens, the face login switch over the stored face photos, the face agreement, and the
 * face comparison server (its "checking-in" calls) that compares a live picture with the stored face photo.
 */
package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class FaceApi {

    public static final int FACE_TOKEN_ILLEGAL = 62010403;
    public static final int FACE_NOT_CONFIRMED = 62010401;
    public static final int FACE_PHOTO_MISSING = 62010404;
    public static final int FACE_LOGIN_OFF = 62010405;

    private final BackendServer server;

    static void register(BackendServer server) {
        FaceApi api = new FaceApi(server);
        JsonObject domain = server.store.find("domain_settings", "domain_id", "atwork");
        if (null != domain) {
            domain.addProperty("face_bio_api", server.apiUrl() + "ivison/");
        }
        server.route("GET", "organizations/{org}/apps/{id}", true, r -> {
            JsonObject app = server.store.find("apps", "app_id", r.param("id"));
            if (null == app || !PeopleApi.str(app, "org_code").equals(r.param("org"))) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such app");
            }
            return app;
        });
        server.route("GET", "token/secure-code", true, r -> new BackendServer.Raw(secureCodePicture(api.secureCode(r.userId)), "image/png"));
        server.route("POST", "face-bio/tokens", true, r -> {
            String lastToken = r.query("last_token");
            if (null != lastToken && !lastToken.isEmpty()) {
                server.store.remove("face_tokens", "token", lastToken);
            }
            return api.issueFaceToken(api.user(r.userId), r.query("liveness_type"));
        });
        server.route("POST", "face-bio/tokens/anonymous", false, r -> {
            JsonObject user = server.store.find("users", "username", r.query("username"));
            if (null == user || !api.faceLoginOn(user)) {
                throw new BackendServer.ApiError(FACE_LOGIN_OFF, "face login is off for this account");
            }
            return api.issueFaceToken(user, r.query("liveness_type"));
        });
        server.route("GET", "face-bio/open", false, r -> {
            JsonObject user = server.store.find("users", "username", r.query("username"));
            JsonObject result = new JsonObject();
            result.addProperty("enabled", null != user && api.faceLoginOn(user));
            return result;
        });
        server.route("POST", "face-bio/enable", true, r -> api.toggle(r, true));
        server.route("POST", "face-bio/disable", true, r -> api.toggle(r, false));
        server.route("POST", "face-bio/film", true, r -> {
            JsonObject body = r.json();
            JsonObject user = api.user(r.userId);
            api.checkPassword(user, PeopleApi.str(body, "password"));
            JsonObject result = new JsonObject();
            result.addProperty("face_id", api.keepFacePhoto(user, PeopleApi.str(body, "face_id")));
            return result;
        });
        server.route("POST", "face-bio/verify", true, r -> {
            if (!r.text().equals(PeopleApi.str(api.user(r.userId), "cloud_auth_avatar"))) {
                throw new BackendServer.ApiError(FACE_NOT_CONFIRMED, "not the stored face photo");
            }
            return null;
        });
        server.route("POST", "face-bio/agreement", true, r -> {
            api.user(r.userId).addProperty("biological_auth_enable", true);
            return null;
        });
        server.route("POST", "ivison/checking-in/getAttendance", false, r -> api.attendance(r, false));
        server.route("POST", "ivison/checking-in/updateStaffImage", false, r -> api.attendance(r, true));
    }

    private FaceApi(BackendServer server) {
        this.server = server;
    }

    private JsonObject user(String userId) {
        JsonObject user = server.store.find("users", "user_id", userId);
        if (null == user) {
            throw new BackendServer.ApiError(PeopleApi.USER_NOT_FOUND, "no such user");
        }
        return user;
    }

    private boolean faceLoginOn(JsonObject user) {
        return user.has("cloud_auth_enabled") && user.get("cloud_auth_enabled").getAsBoolean();
    }

    /** The secure code: the last four digits of the account's phone. */
    private String secureCode(String userId) {
        String phone = PeopleApi.str(user(userId), "phone");
        return phone.substring(Math.max(0, phone.length() - 4));
    }

    private JsonObject issueFaceToken(JsonObject user, String livenessType) {
        JsonObject token = new JsonObject();
        token.addProperty("token", Store.newId());
        token.addProperty("user_id", PeopleApi.str(user, "user_id"));
        token.addProperty("username", PeopleApi.str(user, "username"));
        token.addProperty("liveness_type", null == livenessType ? "" : livenessType);
        server.store.add("face_tokens", token);
        JsonObject result = new JsonObject();
        result.addProperty("token", PeopleApi.str(token, "token"));
        return result;
    }

    /** Face login on or off, confirmed by the login password (encrypted) or a face token of this user. */
    private Object toggle(BackendServer.Request request, boolean enable) {
        JsonObject body = request.json();
        JsonObject user = user(request.userId);
        String bizToken = body.has("additional_face_id") ? PeopleApi.str(body.getAsJsonObject("additional_face_id"), "biz_token") : "";
        JsonObject token = bizToken.isEmpty() ? null : server.store.find("face_tokens", "token", bizToken);
        if (null != token && PeopleApi.str(token, "user_id").equals(request.userId)) {
            String photo = PeopleApi.str(body, "face_id").isEmpty() ? PeopleApi.str(body, "face_data") : PeopleApi.str(body, "face_id");
            if (!photo.isEmpty()) {
                keepFacePhoto(user, photo);
            }
        } else if (!bizToken.isEmpty()) {
            throw new BackendServer.ApiError(FACE_TOKEN_ILLEGAL, "the face token is not valid");
        } else {
            checkPassword(user, PeopleApi.str(body, "encrypted_pwd"));
        }
        if (enable && PeopleApi.str(user, "cloud_auth_avatar").isEmpty()) {
            throw new BackendServer.ApiError(FACE_PHOTO_MISSING, "no face photo is set");
        }
        user.addProperty("cloud_auth_enabled", enable);
        return null;
    }

    private String keepFacePhoto(JsonObject user, String base64) {
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "the face photo is not Base64");
        }
        if (0 == photo.length) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no face photo given");
        }
        String mediaId = server.store.putMedia("face-" + PeopleApi.str(user, "username") + ".jpg", photo);
        user.addProperty("cloud_auth_avatar", mediaId);
        return mediaId;
    }

    /** The app sends the password AES-128-CBC encrypted, keyed (and IV'd) by the first 16 hex digits of MD5(username). */
    private void checkPassword(JsonObject user, String encrypted) {
        String password;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(PeopleApi.str(user, "username").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) hex.append(String.format("%02x", b));
            byte[] key = hex.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            password = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            password = null;
        }
        if (!PeopleApi.str(user, "password").equals(password)) {
            throw new BackendServer.ApiError(PeopleApi.PASSWORD_WRONG, "wrong password");
        }
    }

    /**
     * The comparison server's answer ({code, msg, data}, not the app's envelope): the face token (header "token")
     * must be one issued for the user; then either the picture becomes the stored face photo, or it is compared
     * with the stored one (data: the similarity, none while no photo is stored).
     */
    private Object attendance(BackendServer.Request request, boolean update) {
        JsonObject body = request.json();
        JsonObject answer = new JsonObject();
        JsonObject token = server.store.find("face_tokens", "token", String.valueOf(request.headers.get("token")));
        JsonObject user = server.store.find("users", "username", PeopleApi.str(body, "userId"));
        if (null == token || null == user || !PeopleApi.str(token, "user_id").equals(PeopleApi.str(user, "user_id"))) {
            answer.addProperty("code", "401");
            answer.addProperty("msg", "the face token is not valid");
        } else if (update) {
            keepFacePhoto(user, PeopleApi.str(body, "imgFile"));
            answer.addProperty("code", "SUCCESS");
        } else {
            answer.addProperty("code", "SUCCESS");
            Store.Media stored = server.store.media(PeopleApi.str(user, "cloud_auth_avatar"));
            if (null == stored) {
                answer.addProperty("msg", "no staff image");
            } else {
                answer.addProperty("data", String.valueOf(similarity(stored.bytes, Base64.getDecoder().decode(PeopleApi.str(body, "imgFile")))));
            }
        }
        return new BackendServer.Raw(answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** How alike two pictures are, 0 to 1, by their mean brightness; 0 when either is not a picture. */
    static double similarity(byte[] a, byte[] b) {
        double ma = meanBrightness(a);
        double mb = meanBrightness(b);
        return ma < 0 || mb < 0 ? 0 : 1 - Math.abs(ma - mb) / 255;
    }

    private static double meanBrightness(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (null == image) {
                return -1;
            }
            long sum = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum += (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
                }
            }
            return (double) sum / (image.getWidth() * image.getHeight());
        } catch (IOException e) {
            return -1;
        }
    }

    /** The code's digits drawn as seven-segment figures, black on white. */
    static byte[] secureCodePicture(String code) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{1, 0, 8, 2}, {9, 1, 2, 8}, {9, 10, 2, 8}, {1, 18, 8, 2}, {0, 10, 2, 8}, {0, 1, 2, 8}, {1, 9, 8, 2}};
        BufferedImage image = new BufferedImage(16 * code.length() + 4, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int on = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if (0 != (on & (1 << s))) g.fillRect(4 + 16 * i + bars[s][0], 2 + bars[s][1], bars[s][2], bars[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
