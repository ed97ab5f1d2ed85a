package com.selnotro.atwork.manager;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.model.MultiResult;
import com.velbevan.db.service.repository.UserRepository;

/**
 * Finds users: in the local store first, else from the backend (then kept locally). Listeners hear back on
 * the main thread.
 */
public class UserManager {

    private static final UserManager sInstance = new UserManager();

    public static UserManager getInstance() {
        return sInstance;
    }

    /** Blocking: the user, from the local store or else the backend; null when there is none. */
    public User queryUserInSyncByUserId(Context context, String userId, String domainId) {
        User user = UserRepository.getInstance().queryUserByUserId(userId);
        if (null != user) {
            return user;
        }
        return fetchRemote(context, userId, null);
    }

    public void queryUserByUserId(Context context, String userId, String domainId, UserAsyncNetService.OnQueryUserListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            User user = UserRepository.getInstance().queryUserByUserId(userId);
            HttpResult[] failure = new HttpResult[1];
            if (null == user) {
                user = fetchRemote(context, userId, failure);
            }
            deliver(user, failure[0], listener);
        });
    }

    public void queryUserByUserName(Context context, String username, String domainId, UserAsyncNetService.OnQueryUserListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            User user = UserRepository.getInstance().queryUserByUsername(username);
            HttpResult failure = null;
            // not kept locally: look among the backend's users with that text
            if (null == user) {
                HttpResult result = UserAsyncNetService.getInstance().searchUsersSync(context, username);
                if (result.isRequestSuccess()) {
                    for (User found : UserAsyncNetService.parseUsers(result)) {
                        if (username.equals(found.mUsername)) {
                            user = found;
                            UserRepository.getInstance().insertOrUpdateUser(found);
                        }
                    }
                } else {
                    failure = result;
                }
            }
            deliver(user, failure, listener);
        });
    }

    /** The logged-in user, always fresh from the backend. */
    public void asyncFetchLoginUserFromRemote(Context context, UserAsyncNetService.OnQueryUserListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult[] failure = new HttpResult[1];
            User user = fetchRemote(context, LoginUserInfo.getInstance().getLoginUserId(context), failure);
            deliver(user, failure[0], listener);
        });
    }

    /** The user a lookup found, or null. */
    public User getUserFromMultiResult(MultiResult<User> result) {
        return null == result ? null : result.localResult;
    }

    public void asyncAddUserToLocal(User user) {
        AsyncTaskThreadPool.getInstance().execute(() -> UserRepository.getInstance().insertOrUpdateUser(user));
    }

    private User fetchRemote(Context context, String userId, HttpResult[] failure) {
        HttpResult result = UserAsyncNetService.getInstance().queryUserSync(context, userId);
        if (!result.isRequestSuccess()) {
            if (null != failure) {
                failure[0] = result;
            }
            return null;
        }
        User user = UserAsyncNetService.parseUser(result);
        UserRepository.getInstance().insertOrUpdateUser(user);
        return user;
    }

    private static void deliver(User user, HttpResult failure, UserAsyncNetService.OnQueryUserListener listener) {
        if (null == listener) {
            return;
        }
        AtworkApplicationLike.runOnMainThread(() -> {
            if (null != user) {
                listener.onSuccess(user);
            } else if (null != failure) {
                listener.networkFail(failure.isNetSuccess() ? failure.statusCode : -1, failure.error);
            } else {
                listener.networkFail(404, "no such user");
            }
        });
    }
}
