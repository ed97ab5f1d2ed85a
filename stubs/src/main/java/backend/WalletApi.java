/*
 * The backend stand-in's wallet and red envelopes: each user's account (balance in hundredths, bonus points,
 * bound mobile, pay password), the secure codes sent to bind a mobile (as the login's secure code: the last
 * four digits of the mobile, since no text message can be read here) and the captcha keys of verified ones,
 * payments, red envelopes given to a user or discussions with their shares, grabs and expiry (the rest goes
 * back to the giver), and the notices of grabs and returns. Money only moves between accounts: nothing raises
 * a balance by itself (a test that needs money puts it into the account).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

public class WalletApi {

    public static final int BALANCE_NOT_ENOUGH = 207005;
    public static final int PAY_PASSWORD_WRONG = 207006;
    public static final int SECURE_CODE_WRONG = 207010;
    public static final int MOBILE_NOT_BOUND = 207011;
    public static final int MOBILE_NOT_THE_BOUND = 207012;
    public static final int ENVELOPE_EXPIRED = 207040;
    public static final int ENVELOPE_GRABBED = 207042;
    public static final int ENVELOPE_SNAPPED_UP = 207043;

    /** A red envelope not grabbed out in this time goes back to its giver. */
    public static final long ENVELOPE_LIFETIME = 24L * 60 * 60 * 1000;
    public static final long SECURE_CODE_LIFETIME = 5L * 60 * 1000;
    public static final String SYSTEM_ID = "real_workplus_system";

    private final BackendServer server;
    private final Random random = new SecureRandom();

    static void register(BackendServer server) {
        WalletApi api = new WalletApi(server);
        // the seed's red envelopes were given as the server starts
        for (JsonObject envelope : server.store.where("red_envelopes", e -> !e.has("create_time"))) {
            envelope.addProperty("create_time", System.currentTimeMillis());
            envelope.addProperty("expire_time", System.currentTimeMillis() + ENVELOPE_LIFETIME);
        }
        server.route("GET", "wallet/account", true, r -> api.accountView(r.userId));
        server.route("POST", "wallet/secure-codes", true, api::sendSecureCode);
        server.route("POST", "wallet/secure-codes/verify", true, api::verifySecureCode);
        server.route("POST", "wallet/pay-password/forced", true, api::forcedSetPayPassword);
        server.route("POST", "wallet/pay-password", true, api::modifyPayPassword);
        server.route("POST", "wallet/mobile", true, api::modifyMobile);
        server.route("POST", "wallet/transactions", true, api::pay);
        server.route("POST", "red-envelopes", true, api::give);
        server.route("POST", "red-envelopes/discussions", true, api::giveToDiscussions);
        server.route("POST", "red-envelopes/{id}/grabs", true, api::grab);
        server.route("GET", "red-envelopes/{id}", true, api::detail);
    }

    private WalletApi(BackendServer server) {
        this.server = server;
    }

    // accounts

    /** The user's account, opened (empty, unbound) on first use. */
    private synchronized JsonObject account(String userId) {
        JsonObject account = server.store.find("wallet_accounts", "user_id", userId);
        if (null == account) {
            account = new JsonObject();
            account.addProperty("user_id", userId);
            account.addProperty("fortunes", 0L);
            account.addProperty("bonus_points", 0L);
            account.addProperty("mass_enabled", true);
            account.addProperty("mobile", "");
            account.addProperty("pay_password", "");
            server.store.add("wallet_accounts", account);
        }
        return account;
    }

    private synchronized Object accountView(String userId) {
        JsonObject view = account(userId).deepCopy();
        view.remove("pay_password");
        view.remove("user_id");
        return view;
    }

    private static long balance(JsonObject account) {
        return account.get("fortunes").getAsLong();
    }

    private static void credit(JsonObject account, long amount) {
        account.addProperty("fortunes", balance(account) + amount);
    }

    /** A bound account whose pay password is the one given; else the error. */
    private JsonObject payer(String userId, String password) {
        JsonObject account = account(userId);
        if (PeopleApi.str(account, "mobile").isEmpty()) {
            throw new BackendServer.ApiError(MOBILE_NOT_BOUND, "no mobile bound and no pay password set");
        }
        if (!PeopleApi.str(account, "pay_password").equals(password)) {
            throw new BackendServer.ApiError(PAY_PASSWORD_WRONG, "wrong pay password");
        }
        return account;
    }

    private static void debit(JsonObject account, long amount) {
        if (amount <= 0) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "nothing to pay");
        }
        if (balance(account) < amount) {
            throw new BackendServer.ApiError(BALANCE_NOT_ENOUGH, "balance not enough");
        }
        credit(account, -amount);
    }

    private static String sixDigits(String password) {
        if (!password.matches("\\d{6}")) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "the pay password has 6 digits");
        }
        return password;
    }

    // mobile binding and pay password

    private synchronized Object sendSecureCode(BackendServer.Request request) {
        String mobile = PeopleApi.str(request.json(), "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "not a mobile number");
        }
        server.store.where("wallet_secure_codes", c -> request.userId.equals(PeopleApi.str(c, "user_id"))).forEach(c -> c.addProperty("used", true));
        JsonObject code = new JsonObject();
        code.addProperty("user_id", request.userId);
        code.addProperty("mobile", mobile);
        code.addProperty("code", mobile.substring(mobile.length() - 4));
        code.addProperty("expire_time", System.currentTimeMillis() + SECURE_CODE_LIFETIME);
        code.addProperty("used", false);
        server.store.add("wallet_secure_codes", code);
        return true;
    }

    private synchronized Object verifySecureCode(BackendServer.Request request) {
        JsonObject body = request.json();
        String mobile = PeopleApi.str(body, "mobile");
        List<JsonObject> codes = server.store.where("wallet_secure_codes", c -> request.userId.equals(PeopleApi.str(c, "user_id"))
                && mobile.equals(PeopleApi.str(c, "mobile")) && !c.get("used").getAsBoolean()
                && c.get("expire_time").getAsLong() > System.currentTimeMillis() && PeopleApi.str(body, "code").equals(PeopleApi.str(c, "code")));
        if (codes.isEmpty()) {
            throw new BackendServer.ApiError(SECURE_CODE_WRONG, "wrong or expired secure code");
        }
        codes.get(0).addProperty("used", true);
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captcha_key", Store.newId());
        captcha.addProperty("user_id", request.userId);
        captcha.addProperty("mobile", mobile);
        server.store.add("wallet_captcha_keys", captcha);
        JsonObject result = new JsonObject();
        result.addProperty("captcha_key", PeopleApi.str(captcha, "captcha_key"));
        return result;
    }

    /** The verified mobile of the user's captcha key, which is used up. */
    private String verifiedMobile(String userId, String captchaKey) {
        JsonObject captcha = server.store.find("wallet_captcha_keys", "captcha_key", captchaKey);
        if (null == captcha || !userId.equals(PeopleApi.str(captcha, "user_id"))) {
            throw new BackendServer.ApiError(SECURE_CODE_WRONG, "no verified secure code");
        }
        server.store.remove("wallet_captcha_keys", "captcha_key", captchaKey);
        return PeopleApi.str(captcha, "mobile");
    }

    /** Sets the pay password on a verified code: binds its mobile first; later only the bound mobile's code does. */
    private synchronized Object forcedSetPayPassword(BackendServer.Request request) {
        JsonObject body = request.json();
        String password = sixDigits(PeopleApi.str(body, "new_password"));
        JsonObject account = account(request.userId);
        String mobile = verifiedMobile(request.userId, PeopleApi.str(body, "captcha_key"));
        String bound = PeopleApi.str(account, "mobile");
        if (!bound.isEmpty() && !bound.equals(mobile)) {
            throw new BackendServer.ApiError(MOBILE_NOT_THE_BOUND, "the code was not sent to the bound mobile");
        }
        account.addProperty("mobile", mobile);
        account.addProperty("pay_password", password);
        return true;
    }

    private synchronized Object modifyPayPassword(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject account = payer(request.userId, PeopleApi.str(body, "original_password"));
        account.addProperty("pay_password", sixDigits(PeopleApi.str(body, "new_password")));
        return true;
    }

    private synchronized Object modifyMobile(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject account = payer(request.userId, PeopleApi.str(body, "password"));
        account.addProperty("mobile", verifiedMobile(request.userId, PeopleApi.str(body, "captcha_key")));
        return true;
    }

    /** A payment from the wallet (to what display_name names): the amount leaves the balance. */
    private synchronized Object pay(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject account = payer(request.userId, PeopleApi.str(body, "password"));
        long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
        debit(account, amount);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transaction_id", Store.newId());
        transaction.addProperty("user_id", request.userId);
        transaction.addProperty("display_name", PeopleApi.str(body, "display_name"));
        transaction.addProperty("amount", amount);
        transaction.addProperty("time", System.currentTimeMillis());
        server.store.add("wallet_transactions", transaction);
        JsonObject result = transaction.deepCopy();
        result.remove("user_id");
        return result;
    }

    // red envelopes

    private Object give(BackendServer.Request request) {
        JsonObject body = request.json();
        String to = PeopleApi.str(body, "to");
        String toType = PeopleApi.str(body, "to_type").toUpperCase();
        if ("USER".equals(toType)) {
            if (null == server.store.find("users", "user_id", to) || request.userId.equals(to)) {
                throw new BackendServer.ApiError(PeopleApi.USER_NOT_FOUND, "no such receiver");
            }
            if (1 != body.get("total_num").getAsInt()) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "a user's red envelope is one");
            }
        } else if (!"DISCUSSION".equals(toType) || !members(to).contains(request.userId)) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "red envelopes go to a user or to a discussion of the giver");
        }
        synchronized (this) {
            JsonObject account = payer(request.userId, PeopleApi.str(body, "password"));
            long[] shares = shares(body);
            debit(account, body.get("total_money").getAsLong());
            JsonObject envelope = envelope(request.userId, body, to, toType, PeopleApi.str(body, "to_domain"), PeopleApi.str(body, "to_name"), shares);
            JsonObject result = new JsonObject();
            result.addProperty("transaction_id", PeopleApi.str(envelope, "transaction_id"));
            return result;
        }
    }

    /** The same red envelope into each discussion given (each of the giver's): the total times their number. */
    private Object giveToDiscussions(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonArray discussions = body.has("discussions") ? body.getAsJsonArray("discussions") : new JsonArray();
        if (0 == discussions.size()) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no discussion");
        }
        for (JsonElement discussion : discussions) {
            if (!members(PeopleApi.str(discussion.getAsJsonObject(), "id")).contains(request.userId)) {
                throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "the giver is no member of a discussion");
            }
        }
        synchronized (this) {
            JsonObject account = payer(request.userId, PeopleApi.str(body, "password"));
            shares(body);
            debit(account, body.get("total_money").getAsLong() * discussions.size());
            JsonArray results = new JsonArray();
            for (JsonElement element : discussions) {
                JsonObject discussion = element.getAsJsonObject();
                String id = PeopleApi.str(discussion, "id");
                JsonObject envelope = envelope(request.userId, body, id, "DISCUSSION", PeopleApi.str(discussion, "domain_id"), PeopleApi.str(discussion, "name"), shares(body));
                JsonObject receiver = new JsonObject();
                receiver.addProperty("to", id);
                receiver.addProperty("domain_id", PeopleApi.str(discussion, "domain_id"));
                JsonObject result = new JsonObject();
                result.add("receiver", receiver);
                result.addProperty("transaction_id", PeopleApi.str(envelope, "transaction_id"));
                results.add(result);
            }
            return results;
        }
    }

    /** The shares of the total: equal ones, or random ones of at least one hundredth each. */
    private long[] shares(JsonObject body) {
        long total = body.has("total_money") ? body.get("total_money").getAsLong() : 0;
        int count = body.has("total_num") ? body.get("total_num").getAsInt() : 0;
        if (count < 1 || total < count) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "each share holds at least 0.01");
        }
        long[] shares = new long[count];
        if ("EQUIVALENT".equals(PeopleApi.str(body, "rule"))) {
            if (0 != total % count) {
                throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "equal shares do not make the total");
            }
            Arrays.fill(shares, total / count);
            return shares;
        }
        if (!"RANDOM".equals(PeopleApi.str(body, "rule"))) {
            throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "no such rule");
        }
        long left = total;
        for (int i = 0; i < count - 1; i++) {
            long most = Math.max(1, Math.min(left - (count - 1 - i), left / (count - i) * 2));
            shares[i] = 1 + (long) (random.nextDouble() * most);
            shares[i] = Math.min(shares[i], left - (count - 1 - i));
            left -= shares[i];
        }
        shares[count - 1] = left;
        return shares;
    }

    private JsonObject envelope(String giver, JsonObject body, String to, String toType, String toDomain, String toName, long[] shares) {
        JsonObject user = server.store.find("users", "user_id", giver);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("transaction_id", Store.newId());
        envelope.addProperty("sender_id", giver);
        envelope.addProperty("sender_domain", PeopleApi.str(user, "domain_id"));
        envelope.addProperty("to", to);
        envelope.addProperty("to_type", toType);
        envelope.addProperty("to_domain", toDomain);
        envelope.addProperty("to_name", toName);
        envelope.addProperty("remark", PeopleApi.str(body, "remark"));
        envelope.addProperty("rule", PeopleApi.str(body, "rule"));
        envelope.addProperty("total_num", shares.length);
        envelope.addProperty("total_money", Arrays.stream(shares).sum());
        envelope.addProperty("create_time", System.currentTimeMillis());
        envelope.addProperty("expire_time", System.currentTimeMillis() + ENVELOPE_LIFETIME);
        envelope.addProperty("rolled_back", false);
        JsonArray left = new JsonArray();
        Arrays.stream(shares).forEach(left::add);
        envelope.add("shares", left);
        envelope.add("grabs", new JsonArray());
        server.store.add("red_envelopes", envelope);
        return envelope;
    }

    private List<String> members(String discussionId) {
        return DiscussionApi.memberIds(server.store.find("discussions", "discussion_id", discussionId));
    }

    /** The red envelope, seen by its giver or receivers only. */
    private JsonObject visibleEnvelope(String id, String userId) {
        JsonObject envelope = server.store.find("red_envelopes", "transaction_id", id);
        if (null == envelope) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "no such red envelope");
        }
        boolean discussion = "DISCUSSION".equals(PeopleApi.str(envelope, "to_type"));
        if (!userId.equals(PeopleApi.str(envelope, "sender_id"))
                && !(discussion ? members(PeopleApi.str(envelope, "to")).contains(userId) : userId.equals(PeopleApi.str(envelope, "to")))) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "not a red envelope of the user");
        }
        return envelope;
    }

    private static boolean expired(JsonObject envelope) {
        return envelope.get("expire_time").getAsLong() <= System.currentTimeMillis();
    }

    private static boolean grabbedBy(JsonObject envelope, String userId) {
        for (JsonElement grab : envelope.getAsJsonArray("grabs")) {
            if (userId.equals(PeopleApi.str(grab.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object grab(BackendServer.Request request) {
        JsonObject envelope = visibleEnvelope(request.param("id"), request.userId);
        if (expired(envelope)) {
            rollBack(envelope);
            throw new BackendServer.ApiError(ENVELOPE_EXPIRED, "the red envelope has expired");
        }
        boolean discussion = "DISCUSSION".equals(PeopleApi.str(envelope, "to_type"));
        if (!discussion && !request.userId.equals(PeopleApi.str(envelope, "to"))) {
            throw new BackendServer.ApiError(MessageApi.FORBIDDEN, "a user's red envelope is grabbed by that user");
        }
        if (grabbedBy(envelope, request.userId)) {
            throw new BackendServer.ApiError(ENVELOPE_GRABBED, "already grabbed");
        }
        JsonArray shares = envelope.getAsJsonArray("shares");
        if (0 == shares.size()) {
            throw new BackendServer.ApiError(ENVELOPE_SNAPPED_UP, "all grabbed");
        }
        long amount = shares.remove(0).getAsLong();
        credit(account(request.userId), amount);
        JsonObject user = server.store.find("users", "user_id", request.userId);
        JsonObject grab = new JsonObject();
        grab.addProperty("user_id", request.userId);
        grab.addProperty("domain_id", PeopleApi.str(user, "domain_id"));
        grab.addProperty("grab_time", System.currentTimeMillis());
        grab.addProperty("amount", amount);
        grab.addProperty("optimum", false);
        envelope.getAsJsonArray("grabs").add(grab);
        if (0 == shares.size() && "RANDOM".equals(PeopleApi.str(envelope, "rule"))) {
            JsonObject best = null;
            for (JsonElement g : envelope.getAsJsonArray("grabs")) {
                if (null == best || g.getAsJsonObject().get("amount").getAsLong() > best.get("amount").getAsLong()) {
                    best = g.getAsJsonObject();
                }
            }
            best.addProperty("optimum", true);
        }
        JsonObject notice = noticeBody(envelope, "RED_ENVELOPE");
        notice.addProperty("envelop_ops", "grab");
        notice.addProperty("last_envelop", 0 == shares.size());
        notice.addProperty("envelop_operator_id", request.userId);
        notice.addProperty("envelop_operator_domain", PeopleApi.str(user, "domain_id"));
        notify(envelope, notice, new ArrayList<>(new LinkedHashSet<>(Arrays.asList(PeopleApi.str(envelope, "sender_id"), request.userId))));
        JsonObject result = new JsonObject();
        result.addProperty("amount", amount);
        return result;
    }

    private synchronized Object detail(BackendServer.Request request) {
        JsonObject envelope = visibleEnvelope(request.param("id"), request.userId);
        if (expired(envelope)) {
            rollBack(envelope);
        }
        JsonObject view = envelope.deepCopy();
        view.remove("shares");
        view.addProperty("expired", expired(envelope));
        return view;
    }

    /** An expired red envelope: what is not grabbed goes back to the giver, who is told. */
    private void rollBack(JsonObject envelope) {
        if (envelope.get("rolled_back").getAsBoolean()) {
            return;
        }
        envelope.addProperty("rolled_back", true);
        long rest = 0;
        for (JsonElement share : envelope.getAsJsonArray("shares")) {
            rest += share.getAsLong();
        }
        envelope.add("shares", new JsonArray());
        if (0 == rest) {
            return;
        }
        credit(account(PeopleApi.str(envelope, "sender_id")), rest);
        JsonObject notice = noticeBody(envelope, "RED_ENVELOPE_ROLLBACK");
        notice.addProperty("transaction_amount", rest);
        notice.addProperty("transaction_remark", PeopleApi.str(envelope, "remark"));
        notify(envelope, notice, List.of(PeopleApi.str(envelope, "sender_id")));
    }

    private JsonObject noticeBody(JsonObject envelope, String operation) {
        JsonObject body = new JsonObject();
        body.addProperty("operation", operation);
        body.addProperty("transaction_id", PeopleApi.str(envelope, "transaction_id"));
        body.addProperty("transaction_user_id", PeopleApi.str(envelope, "sender_id"));
        body.addProperty("transaction_domain_id", PeopleApi.str(envelope, "sender_domain"));
        body.addProperty("conversation_id", PeopleApi.str(envelope, "to"));
        body.addProperty("conversation_type", PeopleApi.str(envelope, "to_type"));
        body.addProperty("conversation_name", PeopleApi.str(envelope, "to_name"));
        return body;
    }

    /** A notice from the system to each user given, in their next sync. */
    private void notify(JsonObject envelope, JsonObject body, List<String> receivers) {
        for (String receiver : receivers) {
            JsonObject message = new JsonObject();
            message.addProperty("id", Store.newId());
            message.addProperty("type", "NOTIFY");
            message.addProperty("from", SYSTEM_ID);
            message.addProperty("from_type", "SYSTEM");
            message.addProperty("from_domain", PeopleApi.str(envelope, "sender_domain"));
            message.addProperty("to", receiver);
            message.addProperty("to_type", "USER");
            message.addProperty("to_domain", PeopleApi.str(envelope, "sender_domain"));
            message.add("body", body.deepCopy());
            MessageApi.deliver(server, message, List.of(receiver));
        }
    }
}
