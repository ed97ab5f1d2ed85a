package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.UserRepository;

import java.util.List;

/**
 * Local searches of users, off the main thread.
 */
public class UserDaoService extends BaseDbService {

    public interface SearchLocalUsersListener {
        /** The users found for the search named by the key, on the main thread. */
        void searchSuccess(String searchKey, List<User> users);
    }

    private static final UserDaoService sInstance = new UserDaoService();

    public static UserDaoService getInstance() {
        return sInstance;
    }

    public void searchUsers(String searchKey, String searchValue, int searchMode, SearchLocalUsersListener listener) {
        mDbExecutor.execute(() -> {
            List<User> users = UserRepository.getInstance().searchUsers(searchValue, searchMode);
            AtworkApplicationLike.runOnMainThread(() -> listener.searchSuccess(searchKey, users));
        });
    }
}
