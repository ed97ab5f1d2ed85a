package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages the transfer screen sends to the chat the user picks, and how.
 */
public class TransferMessageControlAction implements Serializable {

    public List<ChatPostMessage> sendMessageList = new ArrayList<>();

    public TransferMessageMode sendMode = TransferMessageMode.SEND;

    /** The most chats the messages may go to. */
    public int max = 1;
}
