package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingReplyRepository;

import org.junit.Test;

import java.util.List;

public class BingDetailFragmentTest extends BingTestBase {

    private void open(String bingId) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(BingDetailActivity.DATA_BING_ROOM_ID, bingId);
        runner.launch(BingDetailActivity.class.getName(), extras);
    }

    private void send(String text) throws Exception {
        runner.step("type=et_chat_input:" + text);
        runner.step("click=tv_chat_input_send");
    }

    @Test
    public void openingConfirmsTheStarIsKeptAndTheSponsorSeesTheConfirmation() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        open(bingId);
        waitUntil(() -> shows("1 not confirmed"));
        assertEquals("u-bob", bing(bingId).getAsJsonArray("confirmed").get(0).getAsJsonObject().get("user_id").getAsString());
        runner.step("click=iv_star");
        waitUntil(() -> BingFavorRepository.getInstance().queryList().contains(bingId));
        assertEquals("u-bob", bing(bingId).getAsJsonArray("starred").get(0).getAsString());

        sync("alice");
        open(bingId);
        waitUntil(() -> shows("Confirmed"));
        assertTrue(shows("1 not confirmed"));
        assertTrue(shows("Bob Li (2 people)"));
    }

    @Test
    public void repliesMentionAMemberAreResentAfterFailingAndOwnOnesAreDeleted() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        open(bingId);
        runner.step("type=et_chat_input:@");
        assertTrue(runner.current() instanceof ContactCommonListActivity);
        tapRow("Alice Zhang");
        runner.step("click=group_at_ok");
        EditText input = (EditText) runner.find("et_chat_input");
        assertEquals("@Alice Zhang ", input.getText().toString());
        input.append("see you");
        runner.step("click=tv_chat_input_send");
        waitUntil(() -> 2 == messagesTo(bingId).size());
        JsonObject reply = messagesTo(bingId).get(1).getAsJsonObject("body");
        assertEquals("@Alice Zhang see you", reply.get("content").getAsString());
        assertEquals("u-alice", reply.getAsJsonArray("at_contacts").get(0).getAsJsonObject().get("user_id").getAsString());

        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        LoginUserInfo.getInstance().setLoginToken(context, "not-a-token", "", "");
        send("ping");
        waitUntil(() -> shows("!"));
        LoginUserInfo.getInstance().setLoginToken(context, token, "", "");
        runner.step("click=!");
        waitUntil(() -> 3 == messagesTo(bingId).size() && !shows("!"));

        runner.step("longclick=ping");
        runner.step("click=Delete");
        waitUntil(() -> !shows("ping"));
        List<JsonObject> messages = messagesTo(bingId);
        assertEquals("EVENT", messages.get(3).get("type").getAsString());

        sync("alice");
        assertTrue(BingManager.getInstance().queryBingRoomSync(context, bingId).mAt);
        sync("carol");
        assertEquals(2, BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1).size());
    }
}
