package com.selnotro.atwork.modules.chat.util;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.UserManager;

/**
 * How a session is shown: its own name and avatar, or else those of its user or discussion.
 */
public class SessionInfoHelper {

    /** Blocking. */
    public static SessionDisplayInfo getSessionDisplayInfoSync(Session session) {
        String name = session.name;
        String avatar = session.avatar;
        if (TextUtils.isEmpty(name)) {
            if (session.isDiscussionType()) {
                Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(BaseApplicationLike.baseContext, session.identifier, false);
                if (null != discussion) {
                    name = discussion.mName;
                    avatar = TextUtils.isEmpty(avatar) ? discussion.mAvatar : avatar;
                }
            } else {
                User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, session.identifier, session.mDomainId);
                if (null != user) {
                    name = user.getShowName();
                    avatar = TextUtils.isEmpty(avatar) ? user.mAvatar : avatar;
                }
            }
        }
        return new SessionDisplayInfo(TextUtils.isEmpty(name) ? session.identifier : name, avatar);
    }
}
