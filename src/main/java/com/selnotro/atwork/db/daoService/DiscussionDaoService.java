package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.DiscussionRepository;

import java.util.List;

/**
 * Local searches of discussions, off the main thread.
 */
public class DiscussionDaoService extends BaseDbService {

    public interface SearchDiscussionListener {
        /** The discussions found for the search named by the key, on the main thread. */
        void searchDiscussionSuccess(String searchKey, List<Discussion> discussionList);
    }

    private static final DiscussionDaoService sInstance = new DiscussionDaoService();

    public static DiscussionDaoService getInstance() {
        return sInstance;
    }

    /** The discussions whose name, or its pinyin, contains the value. */
    public void searchDiscussion(String searchKey, String searchValue, SearchDiscussionListener listener) {
        mDbExecutor.execute(() -> {
            List<Discussion> discussions = DiscussionRepository.getInstance().searchDiscussions(searchValue);
            AtworkApplicationLike.runOnMainThread(() -> listener.searchDiscussionSuccess(searchKey, discussions));
        });
    }
}
