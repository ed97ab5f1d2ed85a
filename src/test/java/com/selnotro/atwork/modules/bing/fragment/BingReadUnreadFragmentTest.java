package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;

import org.junit.Test;

public class BingReadUnreadFragmentTest extends BingTestBase {

    @Test
    public void theSponsorSeesWhoConfirmedAndTheMembers() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        boolean[] confirmed = {false};
        BingManager.getInstance().confirmBing(BingManager.getInstance().queryBingRoomSync(context, bingId), new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                confirmed[0] = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> confirmed[0]);
        sync("alice");
        Bundle extras = new Bundle();
        extras.putString(BingDetailActivity.DATA_BING_ROOM_ID, bingId);
        runner.launch(BingDetailActivity.class.getName(), extras);

        runner.step("click=1 not confirmed");
        assertTrue(runner.current() instanceof BingReadUnreadActivity);
        waitUntil(() -> shows("Not confirmed (1)") && shows("Carol Wang"));
        assertFalse(shows("Bob Li"));
        runner.step("click=title_bar_common_right_text");
        assertTrue(shows("Confirmed (1)") && shows("Bob Li"));
        assertFalse(shows("Carol Wang"));
        runner.step("back");

        runner.step("click=tv_receiver_label");
        assertTrue(runner.current() instanceof ContactCommonListActivity);
        waitUntil(() -> shows("Receivers") && shows("Bob Li") && shows("Carol Wang"));
        assertFalse(shows("group_at_ok"));
    }
}
