package com.selnotro.atwork.utils;

import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.UUID;

/**
 * Shows people by a readable name: as named in the discussion when one is given, else the user's name, else
 * the user id.
 */
public class ContactShowNameHelper {

    /** Blocking: the name, put in the title holder when there is one. */
    public static String getReadableNameSync(SetReadableNameParams params) {
        String name = null;
        if (!TextUtils.isEmpty(params.mDiscussionId)) {
            Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(BaseApplicationLike.baseContext, params.mDiscussionId, false);
            if (null != discussion) {
                for (DiscussionMember member : discussion.mMemberList) {
                    if (TextUtils.equals(params.mUserId, member.mUserId) && !TextUtils.isEmpty(member.mShowName)) {
                        name = member.mShowName;
                    }
                }
            }
        }
        if (null == name) {
            User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, params.mUserId, params.mDomainId);
            name = null == user ? params.mUserId : user.getShowName();
        }
        return TextUtils.isEmpty(params.mTitleHolder) ? name : String.format(params.mTitleHolder, name);
    }

    /** Looks the name up off the main thread and sets it on the params' TextView, unless it was given other params since. */
    public static void setReadableNames(SetReadableNameParams params) {
        if (null == params.mTextView) {
            return;
        }
        String tag = UUID.randomUUID().toString();
        params.mTextView.setTag(tag);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String name = getReadableNameSync(params);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (tag.equals(params.mTextView.getTag())) {
                    params.mTextView.setText(name);
                }
            });
        });
    }
}
