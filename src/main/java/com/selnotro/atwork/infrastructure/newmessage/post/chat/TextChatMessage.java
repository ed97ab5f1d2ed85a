package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.internal.LinkedTreeMap;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text message, perhaps mentioning ("@") some members or all of them (textType 1).
 */
public class TextChatMessage extends ChatPostMessage {

    public static final String CONTENT = "content";
    public static final String TEXT_TYPE = "text_type";
    public static final String AT_ALL = "at_all";
    public static final String AT_CONTACTS = "at_contacts";

    @Expose
    public String text;

    /** 0: plain, 1: mentions someone. */
    @Expose
    public int textType;

    @Expose
    public boolean atAll;

    @Expose
    public List<UserHandleInfo> mAtUsers = new ArrayList<>();

    public TextChatMessage() {
        mBodyType = BodyType.Text;
    }

    public static TextChatMessage newSendTextMessage(Context context, String text, String to, String toDomain, ParticipantType toType,
                                                     String orgId, String displayName, boolean burn, long readTime, long deadline, String sponsorId) {
        TextChatMessage message = new TextChatMessage();
        message.initSendInfo(context, to, toDomain, toType, BodyType.Text, orgId, displayName, burn, readTime, deadline, sponsorId);
        message.text = text;
        return message;
    }

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> jsonMap) {
        TextChatMessage message = new TextChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.text = getString(body, CONTENT);
        message.textType = getInt(body, TEXT_TYPE);
        message.atAll = getBoolean(body, AT_ALL);
        Object atList = body.get(AT_CONTACTS);
        if (atList instanceof List) {
            for (Object at : (List<?>) atList) {
                Map<String, Object> atMap = (Map<String, Object>) at;
                UserHandleInfo user = new UserHandleInfo();
                user.mUserId = getString(atMap, "user_id");
                user.mDomainId = getString(atMap, "domain_id");
                user.mShowName = getString(atMap, "name");
                message.mAtUsers.add(user);
            }
        }
        return message;
    }

    public void setAtUsers(List<UserHandleInfo> atUsers) {
        mAtUsers = new ArrayList<>(atUsers);
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /** Whether it mentions the logged-in user, by name or as one of all. */
    public boolean isAtMe(Context context) {
        if (atAll) {
            return true;
        }
        for (UserHandleInfo user : mAtUsers) {
            if (User.isYou(context, user.mUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(CONTENT, text);
        body.put(TEXT_TYPE, textType);
        body.put(AT_ALL, atAll);
        List<Map<String, Object>> atList = new ArrayList<>();
        for (UserHandleInfo user : mAtUsers) {
            Map<String, Object> at = new LinkedTreeMap<>();
            at.put("user_id", user.mUserId);
            at.put("domain_id", user.mDomainId);
            at.put("name", user.mShowName);
            atList.add(at);
        }
        body.put(AT_CONTACTS, atList);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        return text;
    }

    @Override
    public String getSearchAbleString() {
        return text;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }
}
