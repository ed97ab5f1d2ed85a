package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;

/**
 * Taps on the rows of a chat, by the kind of message tapped.
 */
public interface ChatItemClickListener {

    void bingClick(BingPostMessage bingPostMessage);

    void redEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage);
}
