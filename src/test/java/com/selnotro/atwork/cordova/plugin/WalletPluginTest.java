package com.selnotro.atwork.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.modules.wallet.WalletTestBase;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;

import org.junit.Test;

public class WalletPluginTest extends WalletTestBase {

    private static final String WALLET = WalletPlugin.class.getName();

    @Test
    public void thePluginGivesTheAssetSettingsAndOpensARedEnvelopesDetail() throws Exception {
        runner.login("alice", "alice123");
        assertTrue(runner.callPlugin(WALLET, "getSettings", "[]").contains("OK: {\"asset_enabled\":"));

        JsonObject envelope = new JsonObject();
        envelope.addProperty("transaction_id", "t-1");
        envelope.addProperty("sender_id", "u-bob");
        envelope.addProperty("sender_domain", "atwork");
        envelope.addProperty("to", "u-alice");
        envelope.addProperty("to_type", "USER");
        envelope.addProperty("remark", "Thanks");
        envelope.addProperty("rule", "EQUIVALENT");
        envelope.addProperty("total_num", 1);
        envelope.addProperty("total_money", 250);
        envelope.addProperty("expire_time", Long.MAX_VALUE);
        envelope.addProperty("rolled_back", false);
        envelope.add("shares", new JsonArray());
        envelope.add("grabs", new JsonArray());
        server.store.add("red_envelopes", envelope);
        runner.callPlugin(WALLET, "routeRedEnvelopeDetail", "[{\"transaction_id\":\"t-1\"}]");
        assertTrue(runner.current() instanceof RedEnvelopeDetailActivity);
        assertEquals("Thanks", text("tv_congratulations"));
        assertEquals("Red envelope", text("tv_action"));
        assertEquals("Grabbed: 2.50 coins", text("tv_grabbed_status"));
    }

    @Test
    public void aPaymentFromTheWalletTakesThePayPasswordAndNeedsABoundMobile() throws Exception {
        runner.login("alice", "alice123");
        runner.callPlugin(WALLET, "transactions", "[{\"display_name\":\"Canteen\",\"amount\":120}]");
        assertTrue(runner.current() instanceof WalletBindMobileActivity);
        runner.step("back");

        account("u-alice", 500, "13800000001", "123456");
        runner.callPlugin(WALLET, "transactions", "[{\"display_name\":\"Canteen\",\"amount\":120}]");
        assertEquals("To Canteen", text("tv_transaction_info"));
        assertEquals("1.20", text("tv_give_money"));
        runner.step("type=v_input_pay:123456");
        runner.step("wait=500");
        assertEquals(380, balance("u-alice"));
        assertEquals("Canteen", server.store.all("wallet_transactions").get(0).get("display_name").getAsString());

        runner.callPlugin(WALLET, "transactions", "[{\"display_name\":\"Canteen\",\"amount\":120}]");
        runner.step("type=v_input_pay:111111");
        runner.step("wait=500");
        assertEquals(380, balance("u-alice"));
        assertEquals(1, server.store.all("wallet_transactions").size());
    }

    @Test
    public void weChatPayIsRefusedWithoutWeChat() throws Exception {
        assertTrue(runner.callPlugin(PayPlugin.class.getName(), "wxPay", "[{\"app_id\":\"wx-app\",\"data\":{\"prepayId\":\"p-1\"}}]")
                .contains("Error: {\"code\":3,\"message\":\"WeChat is not installed\"}"));
    }
}
