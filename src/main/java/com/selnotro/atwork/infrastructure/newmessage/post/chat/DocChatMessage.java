package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A document-center file or folder sent as a link: where it lives (volume, owner, parent) and what it is.
 */
public class DocChatMessage extends ChatPostMessage {

    @Expose
    public String volumeId = "";

    @Expose
    public String volumeType = "";

    @Expose
    public String ownerCode = "";

    @Expose
    public String id = "";

    @Expose
    public String parentId = "";

    @Expose
    public String name = "";

    @Expose
    public String namePath = "";

    @Expose
    public long size;

    /** How it was sent ("link", "forward_copy"). */
    @Expose
    public String shareType = "";

    @Expose
    public String itemType = "";

    @Expose
    public boolean dir;

    @Expose
    public String mediaId = "";

    public DocChatMessage() {
        mBodyType = BodyType.Doc;
    }

    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> jsonMap) {
        DocChatMessage message = new DocChatMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<String, Object> body = (Map<String, Object>) jsonMap.get(BODY);
        message.initChatTypeMessageValue(body);
        message.volumeId = orEmpty(getString(body, "volume_id"));
        message.volumeType = orEmpty(getString(body, "volume_type"));
        message.ownerCode = orEmpty(getString(body, "owner_code"));
        message.id = orEmpty(getString(body, "item_id"));
        message.parentId = orEmpty(getString(body, "parent_id"));
        message.name = orEmpty(getString(body, "name"));
        message.namePath = orEmpty(getString(body, "name_path"));
        message.size = getLong(body, "size");
        message.shareType = orEmpty(getString(body, "share_type"));
        message.itemType = orEmpty(getString(body, "item_type"));
        message.dir = getBoolean(body, "dir");
        message.mediaId = orEmpty(getString(body, "media_id"));
        return message;
    }

    private static String orEmpty(String value) {
        return null == value ? "" : value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamePath() {
        return namePath;
    }

    public String getParentId() {
        return parentId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getItemType() {
        return itemType;
    }

    public long getSize() {
        return size;
    }

    public boolean isDir() {
        return dir;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("volume_id", volumeId);
        body.put("volume_type", volumeType);
        body.put("owner_code", ownerCode);
        body.put("item_id", id);
        body.put("parent_id", parentId);
        body.put("name", name);
        body.put("name_path", namePath);
        body.put("size", size);
        body.put("share_type", shareType);
        body.put("item_type", itemType);
        body.put("dir", dir);
        body.put("media_id", mediaId);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    @Override
    public String getSessionShowTitle() {
        return "[文档]" + name;
    }

    @Override
    public String getSearchAbleString() {
        return name;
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
