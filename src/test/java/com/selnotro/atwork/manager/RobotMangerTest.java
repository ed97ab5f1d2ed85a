package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.RobotRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

public class RobotMangerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Syncs; whether the sync told it was done. */
    private boolean sync() throws Exception {
        boolean[] done = {false};
        RobotManger.Companion.getSInstance().queryInstruct(context, 0, 20, isSuccess -> done[0] = isSuccess);
        for (int i = 0; i < 300 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done[0];
    }

    private Map<String, RobotData> table() {
        Map<String, RobotData> rows = new HashMap<>();
        for (RobotData row : RobotRepository.Companion.getSInstance().queryAllRobotData()) {
            rows.put(row.getId(), row);
        }
        return rows;
    }

    private void change(String id, String key, boolean deleted) {
        JsonObject instruction = server.store.find("robot_instructions", "id", id);
        if (null == instruction) {
            instruction = new JsonObject();
            instruction.addProperty("id", id);
            instruction.addProperty("instruction", "robot://search");
            server.store.add("robot_instructions", instruction);
        }
        instruction.addProperty("key", key);
        instruction.addProperty("deleted", deleted);
        instruction.addProperty("update_time", System.currentTimeMillis() + 60_000);
    }

    @Test
    public void theInstructionsAreSyncedPageByPageWithTheirChangesAndDeletions() throws Exception {
        runner.login("alice", "alice123");
        assertTrue(sync());
        Map<String, RobotData> rows = table();
        assertEquals(15, rows.size());
        assertEquals("找", rows.get("r-chat").getPrefix());
        assertEquals("", rows.get("r-chat").getSuffix());
        assertNull(rows.get("r-qrcode").getPrefix());
        long synced = PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context);
        assertTrue(synced > 0);

        for (int i = 0; i < 25; i++) {
            change("r-new-" + i, "新指令" + i, false);
        }
        change("r-voip", "通话记录", true);
        change("r-about", "关于{", false);
        change("r-half", "打开{应用", false);
        assertTrue(sync());
        rows = table();
        assertEquals(15 - 1 + 25 + 1, rows.size());
        assertEquals("关于{", rows.get("r-about").getKey());
        assertEquals("关于", rows.get("r-about").getPrefix());
        assertNull(rows.get("r-about").getSuffix());
        assertNull(rows.get("r-half").getSuffix());
        assertTrue(PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context) > synced);
    }

    @Test
    public void aFailedSyncLeavesTheTableAndTheSyncTime() throws Exception {
        runner.login("alice", "alice123");
        assertTrue(sync());
        long synced = PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context);
        change("r-qrcode", "扫码", false);
        server.stop();
        assertEquals(false, sync());
        assertEquals("扫一扫", table().get("r-qrcode").getKey());
        assertEquals(synced, PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context));
    }
}
