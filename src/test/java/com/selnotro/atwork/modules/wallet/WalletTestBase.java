package com.selnotro.atwork.modules.wallet;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.runner.AppTestBase;

import org.robolectric.RuntimeEnvironment;

/** The wallet tests' common parts: accounts put into the stand-in, texts read off the screen. */
public abstract class WalletTestBase extends AppTestBase {

    /** The user's account, as the stand-in keeps it: balance in hundredths, mobile and pay password ("" unbound). */
    protected JsonObject account(String userId, long fortunes, String mobile, String payPassword) {
        JsonObject account = server.store.find("wallet_accounts", "user_id", userId);
        if (null == account) {
            account = new JsonObject();
            account.addProperty("user_id", userId);
            account.addProperty("bonus_points", 0L);
            account.addProperty("mass_enabled", true);
            server.store.add("wallet_accounts", account);
        }
        account.addProperty("fortunes", fortunes);
        account.addProperty("mobile", mobile);
        account.addProperty("pay_password", payPassword);
        return account;
    }

    protected long balance(String userId) {
        return server.store.find("wallet_accounts", "user_id", userId).get("fortunes").getAsLong();
    }

    protected String text(String key) {
        return ((TextView) runner.find(key)).getText().toString();
    }

    /** A discussion of these users in the stand-in, and its session (as its chat makes) for the logged-in user. */
    protected Discussion discussion(String id, String name, String... userIds) {
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", id);
        discussion.addProperty("domain_id", "atwork");
        discussion.addProperty("name", name);
        discussion.addProperty("owner", userIds[0]);
        JsonArray members = new JsonArray();
        for (String userId : userIds) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", userId);
            member.addProperty("domain_id", "atwork");
            members.add(member);
        }
        discussion.add("members", members);
        if (null == server.store.find("discussions", "discussion_id", id)) {
            server.store.add("discussions", discussion);
        }
        Discussion known = DiscussionManager.getInstance().queryDiscussionSync(RuntimeEnvironment.getApplication(), id, true);
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.Discussion, known));
        return known;
    }
}
