package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * Which session to enter (or create): its type and id, with the name, avatar and org to give it.
 */
public class EntrySessionRequest {

    public SessionType mChatType = SessionType.User;

    public String mIdentifier;

    public String mDomainId;

    public String mName;

    public String mAvatar;

    public String mOrgId;

    public static EntrySessionRequest newRequest() {
        return new EntrySessionRequest();
    }

    /** The session with a contact or discussion, named after it. */
    public static EntrySessionRequest newRequest(SessionType type, ShowListItem item) {
        EntrySessionRequest request = new EntrySessionRequest()
                .setChatType(type)
                .setIdentifier(item.getId())
                .setDomainId(item.getDomainId())
                .setName(item.getTitle())
                .setAvatar(item.getAvatar());
        if (item instanceof Discussion) {
            request.setOrgId(((Discussion) item).mOrgId);
        }
        return request;
    }

    public EntrySessionRequest setChatType(SessionType chatType) {
        mChatType = chatType;
        return this;
    }

    public EntrySessionRequest setIdentifier(String identifier) {
        mIdentifier = identifier;
        return this;
    }

    public EntrySessionRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public EntrySessionRequest setName(String name) {
        mName = name;
        return this;
    }

    public EntrySessionRequest setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public EntrySessionRequest setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }
}
