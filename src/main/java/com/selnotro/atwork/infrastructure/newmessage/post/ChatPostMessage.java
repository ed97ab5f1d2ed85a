package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;

/**
 * A chat message (the document center's minimal form: the members its data layer reads and sets; the
 * messages part owns the full model).
 */
public class ChatPostMessage {

    public String deliveryId;

    public BodyType mBodyType;

    public ChatSendType chatSendType;

    public ChatStatus chatStatus;
}
