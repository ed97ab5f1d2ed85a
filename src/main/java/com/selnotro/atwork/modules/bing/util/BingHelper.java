package com.selnotro.atwork.modules.bing.util;

import android.app.Activity;
import android.view.View;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.velbevan.db.service.repository.BingReplyRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * What the bing screens share: a message's bing, its text, the user's own read receipts of replies.
 */
public class BingHelper {

    /** A bing's own id; a reply is addressed to its bing. */
    public static String getBingId(ChatPostMessage message) {
        return message instanceof BingPostMessage ? ((BingPostMessage) message).mBingId : message.to;
    }

    public static List<String> getBingIdList(List<BingPostMessage> bings) {
        List<String> ids = new ArrayList<>();
        for (BingPostMessage bing : bings) {
            ids.add(bing.mBingId);
        }
        return ids;
    }

    /** A text's words, else the line a session shows for the message. */
    public static String getChatMsgContent(ChatPostMessage message) {
        if (message instanceof TextChatMessage) {
            return ((TextChatMessage) message).text;
        }
        if (message instanceof BingTextMessage) {
            return ((BingTextMessage) message).mContent;
        }
        return message.getSessionShowTitle();
    }

    public static CharSequence getQueryBingShowText(SearchBingItem searchBingItem) {
        String text = searchBingItem.getMessage().getSearchAbleString();
        return null == text ? getChatMsgContent(searchBingItem.getMessage()) : text;
    }

    /** The user read replies on another device: they are read here too. */
    public static void handleSelfUnReadReply(AckPostMessage ackPostMessage, boolean needRefreshUI) {
        if (ackPostMessage.ackIds.isEmpty()) {
            return;
        }
        BingReplyRepository.getInstance().updateReadStatus(BingReplyRepository.BING_IDENTIFIER, ackPostMessage.ackIds, ReadStatus.AbsolutelyRead);
        if (needRefreshUI) {
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();
        }
    }

    /** A session standing for the bing, for screens that show a session's media. */
    public static Session makeFakeSession(BingRoom bingRoom) {
        Session session = new Session();
        session.identifier = bingRoom.mBingId;
        session.mDomainId = bingRoom.mBingDomainId;
        session.orgId = bingRoom.mOrgCode;
        session.type = null == bingRoom.mDiscussionId || bingRoom.mDiscussionId.isEmpty() ? SessionType.User : SessionType.Discussion;
        session.name = bingRoom.mContent;
        return session;
    }

    /** Bings carry no watermark in this app's domain settings: the mask stays hidden. */
    public static void setWaterMark(Activity activity, View maskView) {
        if (null != maskView) {
            maskView.setVisibility(View.GONE);
        }
    }
}
