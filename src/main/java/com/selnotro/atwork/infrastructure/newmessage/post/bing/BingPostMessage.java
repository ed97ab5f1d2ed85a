/*
 * Shared base for bing chat messages that fills the bing-specific fields from a parsed message
 * body. Subclasses call initBasicInfo after their generic initializers. It keeps the incoming
 * deliveryId as mOriginalMessageId and then replaces deliveryId with the bing id. The read-status
 * and membership checks compare the current user against from, read and mMemberList.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BingPostMessage extends ChatPostMessage {
    /**
     * 原有的basic属性
     */

    public static final String BING_ID = "bing_id";
    public static final String MEMBERS = "members";
    public static final String HYPERLINKS = "hyperlinks";
    public static final String ATTACHMENTS = "attachments";

    @Expose
    public String mOriginalMessageId;

    @Expose
    public String mBingId;

    @Expose
    public List<BingMember> mMemberList;

    @Expose
    public List<BingHyperlink> mLinkList;

    @Expose
    public List<BingAttachment> mAttachList;

    @Expose
    public String mOrgCode;

    @Expose
    public BingRoomReplyNotice mBingRoomReplyNotice = BingRoomReplyNotice.NOTHING;

    /**
     * Produces an empty map, so this level adds nothing to the outgoing chat body.
     */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> result = new HashMap<>();

        return result;
    }


    /**
     * The order matters: deliveryId is saved before it is overwritten with the bing id, so the
     * earlier delivery id is kept in mOriginalMessageId.
     */
    protected void initBasicInfo(BingPostMessage bingPostMessage, Map<String, Object> body) {
        bingPostMessage.mOriginalMessageId = bingPostMessage.deliveryId;

        bingPostMessage.deliveryId = bingPostMessage.mBingId = (String) body.get(BING_ID);

        //members
        bingPostMessage.mMemberList = BingMember.getBingMemberList(body.get(MEMBERS));

        bingPostMessage.mLinkList = BingHyperlink.getBingHyperlinkList(body.get(HYPERLINKS));

        // attachment
        bingPostMessage.mAttachList = BingAttachment.getBingAttachmentList(body.get(ATTACHMENTS));
        // Only present keys are copied, so an absent "org_id" leaves mOrgCode as it was.
        if (body.containsKey("org_id")) {
            bingPostMessage.mOrgCode = (String) body.get("org_id");
        }
    }


    public boolean isSelfSender(Context context) {
        return User.isYou(context, this.from);
    }

    /**
     * Either AbsolutelyRead or LocalRead counts as confirmed by the current user.
     */
    public boolean isSelfConfirm() {
        return isSelfAbsolutelyConfirm() || isSelfLocalConfirm();
    }

    public boolean isSelfAbsolutelyConfirm() {
        return ReadStatus.AbsolutelyRead == this.read;
    }

    public boolean isSelfLocalConfirm() {
        return ReadStatus.LocalRead == this.read;
    }

    /**
     * Scans the member list and stops at the first member whose user id matches the current user.
     */
    public boolean isSelfInGroup(Context context) {
        boolean isIn = false;
        for (BingMember member : this.mMemberList) {
            if (User.isYou(context, member.mUserId)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    @Override
    public String getSessionShowTitle() {
        return "[必应消息]";
    }

    @Override
    public String getDiscussionId() {
        // Returns the recipient only for discussion messages and an empty string for every other
        // recipient type.
        return ParticipantType.Discussion == this.mToType ? to : "";
    }

}
