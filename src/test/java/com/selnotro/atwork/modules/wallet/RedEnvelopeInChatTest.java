package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class RedEnvelopeInChatTest extends WalletTestBase {

    /** Gives the red envelope through the wallet's service, as its screen does, and waits for its message to go. */
    private String give(ParticipantType toType, String to, RedEnvelopeRule rule, long total, int count) throws Exception {
        int before = server.store.all("messages").size();
        RedEnvelopeChatMessage[] sent = new RedEnvelopeChatMessage[1];
        WalletService.giveRedEnvelope(GiveRedEnvelopeRequestJson.newInstance().setRedEnvelopeRule(rule).setTotalMoney(total).setTotalNum(count)
                .setPwd("123456").setToType(toType).setTo(to).setToDomainId("atwork").setToName(to).setRemark("Happy new year"), new BaseNetWorkListener<RedEnvelopeChatMessage>() {
            @Override
            public void onSuccess(RedEnvelopeChatMessage message) {
                sent[0] = message;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        for (int i = 0; i < 400 && (null == sent[0] || server.store.all("messages").size() == before); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return sent[0].mTransactionId;
    }

    private void openChat(String user, String session) throws Exception {
        runner.login(user, user + "123");
        assertTrue(ChatService.syncMessages(RuntimeEnvironment.getApplication()));
        Bundle extras = new Bundle();
        extras.putString(ChatDetailFragment.DATA_IDENTIFIER, session);
        runner.launch(ChatDetailActivity.class.getName(), extras);
    }

    @Test
    public void aUsersRedEnvelopeIsGrabbedInTheChatAndItsDetailAndNoticesShowIt() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        String id = give(ParticipantType.User, "u-bob", RedEnvelopeRule.EQUIVALENT, 115, 1);
        long bobBefore = balance("u-bob");

        openChat("bob", "u-alice");
        assertEquals("Happy new year", text("tv_congratulations"));
        assertEquals("Tap to grab", text("tv_handle_red_envelope"));
        runner.step("click=view_red_envelope_in_chat");
        assertEquals("1.15", text("tv_money_info"));
        runner.find("Red envelope");
        assertEquals(bobBefore + 115, balance("u-bob"));
        runner.step("click=tv_check_detail");
        assertEquals(RedEnvelopeDetailActivity.class, runner.current().getClass());
        assertEquals("Grabbed: 1.15 coins", text("tv_grabbed_status"));
        assertEquals("1.15", text("tv_money"));
        runner.step("back");
        assertEquals("Grabbed", text("tv_handle_red_envelope"));

        runner.step("back");
        openChat("bob", "u-alice");
        runner.find("you grabbed the red envelope of Alice Zhang");
        openChat("alice", "u-bob");
        runner.find("Tap to see the detail");
        runner.find("Bob Li grabbed the red envelope of you");
        // red_envelopes: the seed's first
        assertEquals(id, server.store.all("red_envelopes").get(1).get("transaction_id").getAsString());
    }

    @Test
    public void aSnappedUpRedEnvelopeShowsItsDetailAndAnExpiredOneGoesBackToItsGiver() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        discussion("d-team", "Team", "u-alice", "u-bob", "u-carol");
        give(ParticipantType.Discussion, "d-team", RedEnvelopeRule.RANDOM, 100, 1);
        runner.login("bob", "bob123");
        ChatService.syncMessages(RuntimeEnvironment.getApplication());
        String snappedUp = server.store.all("red_envelopes").get(1).get("transaction_id").getAsString();
        runner.login("alice", "alice123");
        give(ParticipantType.Discussion, "d-team", RedEnvelopeRule.RANDOM, 300, 3);
        JsonObject expiring = server.store.all("red_envelopes").get(2);

        openChat("bob", "d-team");
        runner.step("click=view_red_envelope_in_chat");
        assertEquals("1.00", text("tv_money_info"));
        runner.step("click=iv_cancel");

        expiring.addProperty("expire_time", System.currentTimeMillis() - 1);
        openChat("carol", "d-team");
        runner.step("click=view_red_envelope_in_chat");
        assertEquals(RedEnvelopeDetailActivity.class, runner.current().getClass());
        assertEquals("All grabbed, 1.00 coins in all", text("tv_grabbed_status"));
        assertEquals(snappedUp, ((RedEnvelopeChatMessage) runner.current().getIntent().getSerializableExtra(RedEnvelopeDetailActivity.DATA_RED_ENVELOPE_MESSAGE)).mTransactionId);
        runner.step("back");
        assertEquals("All grabbed", text("tv_handle_red_envelope"));
        runner.step("click=Tap to grab");
        assertEquals("This red envelope has expired", ShadowToast.getTextOfLatestToast());
        assertEquals(1000 - 100, balance("u-alice"));

        openChat("alice", "real_workplus_system");
        assertEquals("3.00", text("tv_money"));
        assertEquals("Discussion red envelope", text("tv_type"));
        assertEquals("Given to d-team", text("tv_source"));
    }

    @Test
    public void aDiscussionRedEnvelopeNotAllGrabbedShowsTheGrabbedMoneyOfTheTotal() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        discussion("d-team", "Team", "u-alice", "u-bob", "u-carol");
        give(ParticipantType.Discussion, "d-team", RedEnvelopeRule.EQUIVALENT, 300, 3);

        openChat("bob", "d-team");
        runner.step("click=view_red_envelope_in_chat");
        runner.step("click=tv_check_detail");
        assertEquals(RedEnvelopeDetailActivity.class, runner.current().getClass());
        assertEquals("1/3 grabbed, 1.00/3.00 coins in all", text("tv_grabbed_status"));
    }
}
