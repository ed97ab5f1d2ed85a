package com.selnotro.atwork.modules.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

/** The seed's bing from bob reaches alice as her session starts. */
public class ReceivedBingTest extends BingTestBase {

    private static final String AUDIT = "Audit at 4, please bring the receipts";

    @Test
    public void atLoginBobsBingFloatsShowsInTheNewTabAndOpeningItConfirmsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        runner.login("alice", "alice123");
        waitUntil(NewBingNoticeFloatPopService::isPopFloating);

        runner.launch(BingListActivity.class.getName(), null);
        runner.step("click=tv_select_new_bing");
        runner.step("click=" + AUDIT);
        assertTrue(runner.current() instanceof BingDetailActivity);
        waitUntil(() -> 1 == bing("bing-audit").getAsJsonArray("confirmed").size());
        assertEquals("u-alice", bing("bing-audit").getAsJsonArray("confirmed").get(0).getAsJsonObject().get("user_id").getAsString());
        assertFalse(NewBingNoticeFloatPopService.isPopFloating());
    }

    @Test
    public void theAppStartingWithAUserLoggedInPullsHerBingsOnce() throws Exception {
        runner.login("alice", "alice123");
        assertFalse(PersonalShareInfo.getInstance().hasBingSync(context));
        ((AtworkApplication) context).onCreate();
        waitUntil(() -> PersonalShareInfo.getInstance().hasBingSync(context));
        assertEquals(bing("bing-audit").get("delivery_time").getAsLong(), PersonalShareInfo.getInstance().getLastBingSyncTime(context));
    }
}
