/*
 * Builds a view model for one bing from its post message and answers questions about it: whether
 * the current user is a member, whether they still have to confirm, whether unread replies remain,
 * and whether the bing falls inside the domain's message-pull window. newBingRoom copies
 * type-specific content and routing fields from the message. The member list and the reply,
 * unread-reply and not-confirmed sets are not filled here, but the status methods read them.
 * hasUnreadNotice combines confirm status with unread replies, and isLegal builds on it. Equality
 * and hashing depend only on mBingId.
 */
package com.selnotro.atwork.modules.bing.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.DiscussionManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingRoom {


    /**
     * Source message the room was built from, kept alongside the copies of its fields below.
     */
    public BingPostMessage mBingPostMessage;

    public BingType mBingType;

    //这个用来记录消息体的已读/未读状态
    public ReadStatus mBingPostMessageReadStatus;
    //content (for text type)
    public String mContent;

    //如果来自群聊则为群聊id
    public String mDiscussionId;

    //发起人
    public String mSponsorUserId;

    //组织code
    public String mOrgCode;

    //发起人登陆域
    public String mSponsorDomainId;

    //所属组织的域信息
    public String mBingDomainId;

    //bing id
    public String mBingId;

    //bing相关人员列表
    public List<BingMember> mMemberList;

    public boolean mAt;
    public String mAtReplyId;

    public boolean mStar;

    /**
     * Delivery time of the source message; isLegal compares it with the domain's pull-latest time.
     */
    public long mTime;

    //回复 id
    public Set<String> mReplyIdList = new HashSet<>();
    //自己的未读回复 id
    public Set<String> mUnReadReplayIdList = new HashSet<>();

    //未确认 userId list
    public Set<String> mNotConfirmList = new HashSet<>();

    //attachments
    public List<BingAttachment> mAttachList;

    //hyperlinks
    public List<BingHyperlink> mLinkList;

    //voice(for voice type)
    public int mVoiceDuration;
    public String mVoiceMediaId;

    public SourceType mSourceType;

    /**
     * Content is copied by concrete type: text messages set mContent, voice messages set duration
     * and media id, and any other subclass leaves mBingType null. Both mBingDomainId and
     * mSponsorDomainId come from the message's sender domain.
     */
    public static BingRoom newBingRoom(BingPostMessage bing) {
        BingRoom bingRoom = new BingRoom();
        //bing is text type
        if (bing instanceof BingTextMessage) {

            BingTextMessage bingTextMessage = (BingTextMessage) bing;

            bingRoom.mBingType = BingType.TEXT;
            bingRoom.mContent = bingTextMessage.mContent;

        } else if (bing instanceof BingVoiceMessage) {
            BingVoiceMessage bingVoiceMessage = (BingVoiceMessage) bing;
            bingRoom.mBingType = BingType.VOICE;
            bingRoom.mVoiceDuration = bingVoiceMessage.mDuration;
            bingRoom.mVoiceMediaId = bingVoiceMessage.mMediaId;

        }

        bingRoom.mBingPostMessage = bing;
        bingRoom.mBingPostMessageReadStatus = bing.read;

        bingRoom.mBingId = bing.mBingId;
        bingRoom.mBingDomainId = bing.mFromDomain;

        // Only bings addressed to a discussion get the DISCUSSION source, a discussion id and an
        // org code; every other bing counts as coming from a user and keeps mOrgCode null.
        if (ParticipantType.Discussion == bing.mToType) {
            bingRoom.mSourceType = SourceType.DISCUSSION;
            bingRoom.mDiscussionId = bing.to;

            bingRoom.mOrgCode = bing.mOrgCode;

            // The discussion is looked up only when the message has no org code but does carry the
            // user's name in the discussion; if no discussion is found, mOrgCode stays empty.
            if (StringUtils.isEmpty(bingRoom.mOrgCode) && !StringUtils.isEmpty(bing.mMyNameInDiscussion)) {

                // fall back to the discussion's org when the message carries none
                Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(BaseApplicationLike.baseContext, bing.getDiscussionId(), false);

                if (null != discussion) {
                    bingRoom.mOrgCode = discussion.mOrgId;
                }
            }
        } else {
            bingRoom.mSourceType = SourceType.USER;
        }


        bingRoom.mTime = bing.deliveryTime;
        bingRoom.mSponsorUserId = bing.from;

        bingRoom.mSponsorDomainId = bing.mFromDomain;

        return bingRoom;

    }

    /**
     * Linear scan of the member list; a null or empty list yields false.
     */
    public boolean isSelfInGroup(Context context) {

        if (!ListUtil.isEmpty(mMemberList)) {
            for (BingMember bMember : mMemberList) {
                if (User.isYou(context, bMember.mUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares with userId.equals, so userId must not be null; a member with a null id simply
     * fails to match.
     */
    public boolean hasUserInGroup(String userId) {

        if (!ListUtil.isEmpty(mMemberList)) {
            for (BingMember bMember : mMemberList) {
                if (userId.equals(bMember.mUserId)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * NOT_IN_GROUP takes precedence, so a non-member is reported as NOT_IN_GROUP even if their id
     * sits in mNotConfirmList; a member is NOT_CONFIRMED only while the login user id is still in
     * that set.
     */
    public ConfirmStatus isSelfLocalConfirmStatus(Context context) {
        if (!isSelfInGroup(context)) {
            return ConfirmStatus.NOT_IN_GROUP;
        }
        if (mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.NOT_CONFIRMED;
        } else {
            return ConfirmStatus.CONFIRMED;
        }
    }

    /**
     * Applies the same checks in the same order as isSelfLocalConfirmStatus and gives the same
     * results.
     */
    public ConfirmStatus isSelfConfirmStatus(Context context) {
        if (!isSelfInGroup(context)) {
            return ConfirmStatus.NOT_IN_GROUP;
        }
        if (mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.NOT_CONFIRMED;
        } else {
            return ConfirmStatus.CONFIRMED;
        }
    }

    public int getUnConfirmCount() {
        return mNotConfirmList.size();
    }

    public boolean isSelfSponsor(Context context) {
        return User.isYou(context, mSponsorUserId);
    }

    /**
     * True whenever the not-confirmed set is empty, including when it was never filled.
     */
    public boolean isAllConfirm() {
        return 0 == mNotConfirmList.size();
    }

    public boolean hasUnreadReplyStatus() {
        return 0 < mUnReadReplayIdList.size();
    }


    /**
     * Uses the application context, so callers need none; true when the current user is a member
     * still awaiting confirmation, or when any unread reply id is recorded.
     */
    public boolean hasUnreadNotice() {

        if (ConfirmStatus.NOT_CONFIRMED == isSelfLocalConfirmStatus(BaseApplicationLike.baseContext)) {
            return true;
        }


        if (hasUnreadReplyStatus()) {
            return true;
        }

        return false;
    }

    /**
     * A pull-latest time of -1 admits every room. Otherwise, with latestTime 1000, a room at 1200
     * passes, and a room at 900 passes only if it still has an unread notice.
     */
    public boolean isLegal() {


        long latestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if (-1 == latestTime) {
            return true;
        }


        if (hasUnreadNotice()) {
            return true;
        }

        return latestTime <= mTime;
    }

    public boolean hasReply() {
        return 0 < mReplyIdList.size();
    }


    public static enum ConfirmStatus {
        CONFIRMED,
        NOT_CONFIRMED,
        NOT_IN_GROUP
    }

    /**
     * mBingId must be set before equals or hashCode is called, since both dereference it; two
     * rooms with the same bing id are equal regardless of their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BingRoom bingRoom = (BingRoom) o;

        return mBingId.equals(bingRoom.mBingId);

    }

    @Override
    public int hashCode() {
        return mBingId.hashCode();
    }
}
