package com.selnotro.atwork.modules.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.db.service.repository.ReceiptRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ChatServiceTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private RedEnvelopeChatMessage envelopeTo(String to) {
        return new RedEnvelopeChatMessage.Builder().setContext(context).setTo(to).setToDomainId("atwork").setToType(ParticipantType.User)
                .setTransactionId("t-" + to).setRemark("for you").setRedEnvelopeRule(RedEnvelopeRule.EQUIVALENT).build();
    }

    private Session sessionWith(String userId) {
        return ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest().setChatType(SessionType.User).setIdentifier(userId));
    }

    @Test
    public void aSentMessageReachesTheReceiversStoreAndItsReadReceiptComesBack() throws Exception {
        int seeded = server.store.all("messages").size();
        runner.login("alice", "alice123");
        RedEnvelopeChatMessage sent = envelopeTo("u-bob");
        assertTrue(ChatService.sendMessageSync(sessionWith("u-bob"), sent));
        assertEquals(ChatStatus.Sended, MessageRepository.getInstance().queryMessage(context, "u-bob", sent.deliveryId).chatStatus);

        runner.login("bob", "bob123");
        assertTrue(ChatService.syncMessages(context));
        List<ChatPostMessage> got = MessageRepository.getInstance().queryMsgList(context, "u-alice", null);
        assertEquals(1, got.size());
        RedEnvelopeChatMessage received = (RedEnvelopeChatMessage) got.get(0);
        assertEquals("t-u-bob", received.getTransactionId());
        assertEquals(ChatSendType.RECEIVER, received.chatSendType);
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely("u-alice", SessionType.User);
        assertEquals(1, session.unread);
        assertEquals("[红包]for you", session.lastMessageText);
        assertTrue(ChatService.syncMessages(context));
        assertEquals(1, MessageRepository.getInstance().queryMsgList(context, "u-alice", null).size());

        ChatService.sendReadReceipts(context, session, got);
        for (int i = 0; i < 100 && server.store.all("messages").size() < seeded + 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, ChatSessionDataWrap.getInstance().getSessionSafely("u-alice", null).unread);
        runner.login("alice", "alice123");
        assertTrue(ChatService.syncMessages(context));
        assertEquals(1, ReceiptRepository.getInstance().queryGroupReceiptMessages("u-bob", sent.deliveryId, "u-bob").size());
    }

    @Test
    public void aMessageTheBackendRefusesStaysUnsent() throws Exception {
        int seeded = server.store.all("messages").size();
        runner.login("alice", "alice123");
        RedEnvelopeChatMessage toNobody = envelopeTo("u-nobody");
        assertFalse(ChatService.sendMessageSync(sessionWith("u-nobody"), toNobody));
        assertEquals(ChatStatus.Not_Send, MessageRepository.getInstance().queryMessage(context, "u-nobody", toNobody.deliveryId).chatStatus);
        assertEquals(seeded, server.store.all("messages").size());
    }
}
