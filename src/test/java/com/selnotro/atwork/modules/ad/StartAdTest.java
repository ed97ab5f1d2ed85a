package com.selnotro.atwork.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;

import java.util.List;

public class StartAdTest extends AppTestBase {

    private List<JsonObject> events() {
        return server.store.all("advertisement_events");
    }

    @Test
    public void theOrganizationsStartPageAdvertisementShowsThenLeaves() throws Exception {
        runner.login("carol", "carol123");
        runner.launch(StartAdActivity.class.getName(), null);
        assertTrue(runner.show().contains("tv_start_ad_skip MaterialTextView \"Skip 3\""));
        assertEquals("DISPLAY", events().get(0).get("type").getAsString());
        assertEquals("u-carol", events().get(0).get("user_id").getAsString());
        runner.step("wait=3500");
        assertNull(runner.current());
    }

    @Test
    public void skippingReportsTheSkipAndLeaves() throws Exception {
        runner.login("carol", "carol123");
        runner.launch(StartAdActivity.class.getName(), null);
        runner.step("click=tv_start_ad_skip");
        assertNull(runner.current());
        assertEquals("SKIP", events().get(events().size() - 1).get("type").getAsString());
    }

    @Test
    public void withNoAdvertisementItLeavesAtOnce() throws Exception {
        runner.login("alice", "alice123");
        runner.launch(StartAdActivity.class.getName(), null);
        assertNull(runner.current());
        assertTrue(events().isEmpty());
    }
}
