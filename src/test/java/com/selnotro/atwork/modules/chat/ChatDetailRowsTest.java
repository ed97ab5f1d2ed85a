package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.wallet.WalletTestBase;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The chat's rows of what bob sent alice (the seed's), and a red envelope given from the chat. */
@Config(qualifiers = "w360dp-h760dp")
public class ChatDetailRowsTest extends WalletTestBase {

    private void openChat(String user, String session) throws Exception {
        runner.login(user, user + "123");
        Bundle extras = new Bundle();
        extras.putString(ChatDetailFragment.DATA_IDENTIFIER, session);
        runner.launch(ChatDetailActivity.class.getName(), extras);
    }

    @Test
    public void bobsBingDocumentAndRedEnvelopeShowAndOpenAndTheEnvelopeIsGrabbedOnce() throws Exception {
        openChat("alice", "u-bob");
        assertEquals("Bob Li's bing", text("tv_title"));
        runner.step("click=Audit at 4, please bring the receipts");
        assertEquals(BingDetailActivity.class, runner.current().getClass());
        runner.step("back");

        assertEquals("q1.txt", text("tv_file_name"));
        runner.step("click=view_doc_info");
        assertEquals(DocDetailActivity.class, runner.current().getClass());
        runner.step("back");

        assertEquals("Thanks for the report", text("tv_congratulations"));
        runner.step("click=view_red_envelope_in_chat");
        assertEquals("8.88", text("tv_money_info"));
        runner.step("click=iv_cancel");
        // a second tap grabs nothing more: it shows the detail
        runner.step("click=view_red_envelope_in_chat");
        assertEquals(RedEnvelopeDetailActivity.class, runner.current().getClass());
        assertEquals(888, balance("u-alice"));
    }

    @Test
    public void bobGivesAliceARedEnvelopeFromTheirChat() throws Exception {
        openChat("bob", "u-alice");
        runner.step("click=title_bar_common_right_text");
        assertEquals(GiveRedEnvelopeActivity.class, runner.current().getClass());
        runner.step("type=et_input_envelope_money:1.15");
        runner.step("click=tv_give");
        runner.step("type=v_input_pay:123456");
        assertEquals(ChatDetailActivity.class, runner.current().getClass());
        runner.find("tv_congratulations");
        List<JsonObject> envelopes = server.store.all("red_envelopes");
        assertEquals("u-alice", envelopes.get(envelopes.size() - 1).get("to").getAsString());
        assertEquals(50000 - 115, balance("u-bob"));
    }
}
