package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A chat row: shows a message, and says which one.
 */
public interface ChatDetailItemDataRefresh {

    void refreshItemView(ChatPostMessage chatPostMessage);

    String getMsgId();
}
