package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;

import org.junit.Test;

public class BingSearchFragmentTest extends BingTestBase {

    @Test
    public void bingsAndRepliesAreFoundByTextAndBySender() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob");
        sync("bob");
        BingManager.getInstance().sendMessage(TextChatMessage.newSendTextMessage(context, "drill bag ready", bingId, "atwork", ParticipantType.Bing,
                null, null, false, -1, -1, "u-alice"));
        waitUntil(() -> 1 == messagesTo(bingId).size());
        runner.launch(BingListActivity.class.getName(), null);
        waitUntil(() -> shows("Alice Zhang's bing"));

        runner.step("click=iv_bing_search");
        runner.step("type=title_bar_chat_search_key:drill");
        runner.step("wait=900");
        waitUntil(() -> shows("Fire drill at 3") && shows("drill bag ready"));
        runner.step("type=title_bar_chat_search_key:nothing like this");
        runner.step("wait=900");
        waitUntil(() -> shows("tv_no_result"));

        runner.step("type=title_bar_chat_search_key:Alice");
        runner.step("wait=900");
        waitUntil(() -> shows("1 bings and replies"));
        runner.step("click=1 bings and replies");
        waitUntil(() -> shows("Fire drill at 3"));
        assertFalse(shows("drill bag ready"));
        runner.step("click=Fire drill at 3");
        assertTrue(runner.current() instanceof BingDetailActivity);
    }
}
