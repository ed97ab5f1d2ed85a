package com.selnotro.atwork.manager;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.List;

/**
 * Keeps the messages fetched while the user was away (the sync pages): the bings and their replies.
 */
public class OfflineMessageManager {

    private static final OfflineMessageManager sInstance = new OfflineMessageManager();

    public static OfflineMessageManager getInstance() {
        return sInstance;
    }

    /** Blocking: keeps the bings and the replies (either may be empty; replies may be null). */
    public void handleBingOffline(List<BingPostMessage> bingPostMessages, List<ChatPostMessage> replyMessages) {
        BingManager.getInstance().keepBingsAndReplies(bingPostMessages, replyMessages);
    }

    public void handleBingRefreshUI() {
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();
    }
}
