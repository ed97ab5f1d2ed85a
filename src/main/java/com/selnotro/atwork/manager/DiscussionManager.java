package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.velbevan.db.service.repository.DiscussionRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Discussions (group chats): created on the backend, fetched from it and kept locally. Listeners hear back on
 * the main thread.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    /**
     * Creates a discussion of the contacts (and the logged-in user, who owns it, when withMe), named after
     * its first members; its session is entered.
     */
    public void createDiscussion(Context context, List<ShowListItem> contacts, boolean withMe, DiscussionAsyncNetService.OnCreateDiscussionListener listener) {
        Context appContext = context.getApplicationContext();
        List<UserHandleInfo> members = ContactHelper.transferContactList(contacts);
        UserHandleInfo me = new UserHandleInfo();
        LoginUserInfo info = LoginUserInfo.getInstance();
        me.mUserId = info.getLoginUserId(appContext);
        me.mDomainId = info.getLoginUserDomainId(appContext);
        me.mShowName = info.getLoginUserName(appContext);
        me.mAvatar = info.getLoginUserAvatar(appContext);
        if (withMe && !ContactHelper.toUserIdList(members).contains(me.mUserId)) {
            members.add(0, me);
        }
        CreateDiscussionRequestJson request = new CreateDiscussionRequestJson();
        request.mMembers = members;
        request.mCreator = me;
        List<String> names = new ArrayList<>();
        for (UserHandleInfo member : members) {
            if (names.size() < 3 && null != member.mShowName) {
                names.add(member.mShowName);
            }
        }
        request.mName = String.join("、", names);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = DiscussionAsyncNetService.createDiscussionSync(appContext, request);
            if (!result.isRequestSuccess()) {
                AtworkApplicationLike.runOnMainThread(() -> NetworkHttpResultErrorHandler.handleHttpError(result, listener));
                return;
            }
            Discussion discussion = keep(DiscussionAsyncNetService.parseDiscussion(result));
            ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest(SessionType.Discussion, discussion));
            AtworkApplicationLike.runOnMainThread(() -> listener.onDiscussionSuccess(discussion));
        });
    }

    /** The discussion with its members, fresh from the backend (the local copy when it cannot be reached). */
    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.OnQueryDiscussionListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = DiscussionAsyncNetService.queryDiscussionSync(appContext, discussionId);
            Discussion discussion = result.isRequestSuccess() ? keep(DiscussionAsyncNetService.parseDiscussion(result))
                    : result.isNetSuccess() ? null : DiscussionRepository.getInstance().queryDiscussion(discussionId);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (null != discussion) {
                    listener.onSuccess(discussion);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(result, listener);
                }
            });
        });
    }

    /** Blocking: the local copy, unless fromRemote or there is none; null when none can be had. */
    public Discussion queryDiscussionSync(Context context, String discussionId, boolean fromRemote) {
        Discussion discussion = fromRemote ? null : DiscussionRepository.getInstance().queryDiscussion(discussionId);
        if (null != discussion) {
            return discussion;
        }
        HttpResult result = DiscussionAsyncNetService.queryDiscussionSync(context, discussionId);
        return result.isRequestSuccess() ? keep(DiscussionAsyncNetService.parseDiscussion(result)) : null;
    }

    private static Discussion keep(Discussion discussion) {
        for (DiscussionMember member : discussion.mMemberList) {
            member.mDiscussionId = discussion.mDiscussionId;
        }
        DiscussionRepository.getInstance().insertOrUpdateDiscussion(discussion);
        return discussion;
    }
}
