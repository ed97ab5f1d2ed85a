package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.velbevan.db.service.repository.BingFavorRepository;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class BingListFragmentTest extends BingTestBase {

    @Test
    public void theTabsAndTheSentReceivedFilterChooseTheBings() throws Exception {
        post("alice", "Drill one", "u-bob");
        String lunch = post("bob", "Lunch at noon", "u-alice");
        sync("alice");
        runner.launch(BingListActivity.class.getName(), null);
        waitUntil(() -> shows("Drill one") && shows("Lunch at noon"));

        runner.step("click=tv_select_new_bing");
        assertTrue(shows("Lunch at noon"));
        assertFalse(shows("Drill one"));

        runner.step("click=tv_select_all");
        runner.step("click=rl_filter");
        PopupWindow popup = shadowOf((android.app.Application) context).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rl_send_item).performClick();
        runner.settle();
        assertTrue(shows("Drill one"));
        assertFalse(shows("Lunch at noon"));

        runner.step("click=tv_select_star");
        assertFalse(shows("Drill one") || shows("Lunch at noon"));
        BingFavorRepository.getInstance().insert(lunch);
        runner.step("click=tv_select_star");
        runner.step("click=Lunch at noon");
        assertTrue(runner.current() instanceof BingDetailActivity);
    }

    @Test
    public void olderBingsLoadWhenTheListAsksForMore() throws Exception {
        post("alice", "First", "u-bob");
        long secondTime = bing(post("alice", "Second", "u-bob")).get("delivery_time").getAsLong();
        post("alice", "Third", "u-bob");
        PersonalShareInfo.getInstance().updateLastMessageSyncTime(context, "u-bob", secondTime);
        runner.login("bob", "bob123");
        runner.launch(BingListActivity.class.getName(), null);
        waitUntil(() -> shows("Third"));
        assertFalse(shows("First") || shows("Second"));

        BingListFragment list = (BingListFragment) ((FragmentActivity) runner.current()).getSupportFragmentManager().getFragments().get(0);
        list.onLoadMoreRequested();
        waitUntil(() -> shows("First") && shows("Second") && shows("Third"));
    }
}
