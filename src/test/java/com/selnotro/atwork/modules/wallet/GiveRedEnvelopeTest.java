package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

public class GiveRedEnvelopeTest extends WalletTestBase {

    private Bundle to(SourceType type, String id, String name) {
        SourceInfo info = new SourceInfo();
        info.mSourceType = type;
        info.mSourceId = id;
        info.mDomainId = "atwork";
        info.mName = name;
        return GiveRedEnvelopeActivity.getIntent(RuntimeEnvironment.getApplication(), info).getExtras();
    }

    private List<JsonObject> envelopes() {
        return server.store.where("red_envelopes", e -> "u-alice".equals(e.get("sender_id").getAsString()));
    }

    private List<JsonObject> envelopeMessages() {
        return server.store.where("messages", m -> m.has("body_type") && "RED_ENVELOPE".equals(m.get("body_type").getAsString()) && "u-alice".equals(m.get("from").getAsString()));
    }

    @Test
    public void aRedEnvelopeGoesToAUserAndTheScreenClosesOnceItsMessageIsSent() throws Exception {
        aliceGivesBob115();
        assertEquals("Red envelope given", ShadowToast.getTextOfLatestToast());
        assertNull(runner.current());
        assertEquals(115, envelopes().get(0).get("total_money").getAsLong());
        assertEquals("u-bob", envelopes().get(0).get("to").getAsString());
        assertEquals(885, balance("u-alice"));
        assertEquals(1, envelopeMessages().size());
        assertEquals(envelopes().get(0).get("transaction_id").getAsString(), envelopeMessages().get(0).getAsJsonObject("body").get("transaction_id").getAsString());
    }

    @Test
    public void equalRedEnvelopesInADiscussionAreEachAmountTimesTheCount() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        discussion("d-team", "Team", "u-alice", "u-bob", "u-carol");
        runner.launch(GiveRedEnvelopeActivity.class.getName(), to(SourceType.DISCUSSION, "d-team", "Team"));
        assertEquals("3 members in this discussion", text("tv_discussion_member_count"));
        runner.step("click=tv_normal_red_envelope_type");
        runner.step("type=et_input_envelope_count:3");
        runner.step("type=et_input_envelope_money:1.15");
        assertEquals("3.45", text("tv_give_money"));
        runner.step("click=tv_give");
        runner.step("type=v_input_pay:123456");
        assertNull(runner.current());
        JsonObject envelope = envelopes().get(0);
        assertEquals(345, envelope.get("total_money").getAsLong());
        assertEquals("EQUIVALENT", envelope.get("rule").getAsString());
        assertEquals("[115,115,115]", envelope.get("shares").toString());
        assertEquals(655, balance("u-alice"));
    }

    @Test
    public void luckyRedEnvelopesGoToSeveralDiscussionsFromTheWallet() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        discussion("d-team", "Team", "u-alice", "u-bob");
        discussion("d-lunch", "Lunch", "u-alice", "u-carol", "u-dave");
        runner.launch(MyWalletActivity.class.getName(), null);
        runner.step("click=Give a red envelope");
        runner.step("click=Team");
        runner.step("click=Lunch");
        runner.step("click=Done");
        assertEquals(GiveRedEnvelopeActivity.class, runner.current().getClass());
        assertEquals("2 discussions chosen", text("tv_discussion_member_count"));
        runner.step("type=et_input_envelope_count:2");
        runner.step("type=et_input_envelope_money:2");
        assertEquals("4.00", text("tv_give_money"));
        runner.step("click=tv_give");
        runner.step("type=v_input_pay:123456");
        assertEquals(MyWalletActivity.class, runner.current().getClass());
        assertEquals(2, envelopes().size());
        for (JsonObject envelope : envelopes()) {
            assertEquals(200, envelope.get("total_money").getAsLong());
            assertEquals("RANDOM", envelope.get("rule").getAsString());
        }
        assertEquals(600, balance("u-alice"));
        assertEquals(2, envelopeMessages().size());
    }

    @Test
    public void aRedEnvelopeOverTheBalanceOrWithAWrongPasswordIsRefused() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 100, "13800000001", "123456");
        runner.launch(GiveRedEnvelopeActivity.class.getName(), to(SourceType.USER, "u-bob", "Bob Li"));
        runner.step("type=et_input_envelope_money:1.15");
        assertEquals("Balance not enough", ShadowToast.getTextOfLatestToast());
        assertFalse(runner.find("tv_give").isEnabled());

        runner.step("type=et_input_envelope_money:1");
        runner.step("click=tv_give");
        runner.step("type=v_input_pay:654321");
        runner.find("Wrong password");
        runner.find("Reset the password");
        runner.step("click=Try again");
        runner.step("type=v_input_pay:123456");
        assertNull(runner.current());
        assertEquals(0, balance("u-alice"));
        assertEquals(1, envelopes().size());
    }

    @Test
    public void anAmountIsTypedAndGivenInACommaDecimalLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            aliceGivesBob115();
            assertNull(runner.current());
            assertEquals(885, balance("u-alice"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Alice, holding 10.00, gives Bob an envelope of 1.15 and pays with her password. */
    private void aliceGivesBob115() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 1000, "13800000001", "123456");
        runner.launch(GiveRedEnvelopeActivity.class.getName(), to(SourceType.USER, "u-bob", "Bob Li"));
        runner.step("type=et_input_envelope_money:1.15");
        assertEquals("1.15", text("tv_give_money"));
        runner.step("click=tv_give");
        runner.step("type=v_input_pay:123456");
    }
}
