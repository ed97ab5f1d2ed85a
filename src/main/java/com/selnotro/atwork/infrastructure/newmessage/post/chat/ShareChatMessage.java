package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.internal.LinkedTreeMap;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A shared item; a link (ShareType.Link) carries an ArticleItem in "share_message".
 */
public class ShareChatMessage extends ChatPostMessage {

    public enum ShareType {
        Link
    }

    @Expose
    public String mShareType = ShareType.Link.toString();

    @Expose
    public ArticleItem mArticleItem = new ArticleItem();

    public ShareChatMessage() {
        mBodyType = BodyType.Share;
    }

    public static ShareChatMessage getShareChatMessageFromJson(Map<String, Object> jsonMap) {
        ShareChatMessage message = new ShareChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        if (body.containsKey("share_type")) {
            message.mShareType = getString(body, "share_type");
        }
        Map<String, Object> article = (Map<String, Object>) body.get("share_message");
        if (null != article) {
            message.mArticleItem.url = getString(article, "url");
            message.mArticleItem.title = getString(article, "title");
            message.mArticleItem.summary = getString(article, "summary");
            message.mArticleItem.mCoverUrl = getString(article, "avatar");
        }
        return message;
    }

    public String getShareType() {
        return mShareType;
    }

    public ArticleItem getContent() {
        return mArticleItem;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("share_type", mShareType);
        Map<String, Object> article = new LinkedTreeMap<>();
        article.put("url", mArticleItem.url);
        article.put("title", mArticleItem.title);
        article.put("summary", mArticleItem.summary);
        article.put("avatar", mArticleItem.mCoverUrl);
        body.put("share_message", article);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SHARE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[链接]" + (null == mArticleItem.title ? "" : mArticleItem.title);
    }

    @Override
    public String getSearchAbleString() {
        return mArticleItem.title;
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
