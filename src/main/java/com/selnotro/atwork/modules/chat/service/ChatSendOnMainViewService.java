package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.utils.ChatMessageHelper;

/**
 * Sends a message a screen made, in its session (found from the message when none is given).
 */
public class ChatSendOnMainViewService {

    public static void sendNewMessageToIM(Session session, ChatPostMessage message) {
        if (null == session) {
            session = ChatSessionDataWrap.getInstance().getSessionSafely(ChatMessageHelper.getSessionIdentifier(message), null);
        }
        ChatService.sendMessageOnBackground(session, message);
    }
}
