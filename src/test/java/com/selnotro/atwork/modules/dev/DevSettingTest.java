package com.selnotro.atwork.modules.dev;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Checkable;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.runner.Runner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class DevSettingTest extends AppTestBase {

    @Test
    public void aToggledSwitchIsKeptAfterARestart() throws Exception {
        runner.launch(DevSettingActivity.class.getName(), null);
        assertFalse(((Checkable) runner.find("sw_common_item_switch")).isChecked());
        runner.step("click=sw_common_item_switch");
        assertTrue(DevCommonShareInfo.INSTANCE.isOpenWangsuSce(RuntimeEnvironment.getApplication()));

        Runner again = new Runner(new File("target/screens"));
        again.launch(DevSettingActivity.class.getName(), null);
        assertTrue(((Checkable) again.find("sw_common_item_switch")).isChecked());
    }

    @Test
    public void aSentMessageShowsInTheImSpeedLog() throws Exception {
        runner.login("alice", "alice123");
        Bundle extras = new Bundle();
        extras.putString(ChatDetailFragment.DATA_IDENTIFIER, "u-bob");
        runner.launch(ChatDetailActivity.class.getName(), extras);
        runner.step("type=chat_detail_input:Hello");
        runner.step("click=chat_detail_send");
        for (int i = 0; i < 100 && LogCommonShareInfo.INSTANCE.getAllSentMsgLogs(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            runner.settle();
        }
        List<JsonObject> messages = server.store.all("messages");

        runner.launch(DevSettingActivity.class.getName(), null);
        runner.step("click=IM 速度");
        assertTrue(runner.show().contains("\"msgId\": \"" + messages.get(messages.size() - 1).get("id").getAsString() + "\""));
    }
}
