package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;

/**
 * Long presses on the rows of a chat, by the kind of message pressed.
 */
public interface ChatItemLongClickListener {

    void bingLongClick(BingPostMessage bingPostMessage);

    void redEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopeChatMessage);

    void docLongClick(DocChatMessage docChatMessage);
}
