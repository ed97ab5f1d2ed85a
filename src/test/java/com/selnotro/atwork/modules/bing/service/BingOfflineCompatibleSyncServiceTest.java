package com.selnotro.atwork.modules.bing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.ReceiptRepository;

import org.junit.Test;

import java.util.List;

public class BingOfflineCompatibleSyncServiceTest extends BingTestBase {

    @Test
    public void theOfflineSyncPagesInBingsAndRepliesKeepsReceiptsAndPoolsTheUnread() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        BingManager.getInstance().sendMessage(TextChatMessage.newSendTextMessage(context, "on it", bingId, "atwork", ParticipantType.Bing,
                null, null, false, -1, -1, "u-alice"));
        waitUntil(() -> 1 == messagesTo(bingId).size());
        String replyId = messagesTo(bingId).get(0).get("id").getAsString();
        sync("carol");
        BingManager.getInstance().sendReadReceipts(context, BingManager.getInstance().queryBingRoomSync(context, bingId),
                new java.util.ArrayList<>(BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1)));
        waitUntil(() -> !server.store.where("messages", m -> "ACK".equals(m.get("type").getAsString())).isEmpty());

        BingOfflineCompatibleSyncService.getInstance().checkRoamingSync();
        waitUntil(() -> PersonalShareInfo.getInstance().hasBingSync(context));
        List<JsonObject> all = server.store.all("messages");
        assertEquals(all.get(all.size() - 1).get("delivery_time").getAsLong(), PersonalShareInfo.getInstance().getLastBingSyncTime(context));
        assertEquals(1, ReceiptRepository.getInstance().queryGroupReceiptMessages(bingId, replyId, "u-bob").size());
        assertFalse(BingMessageRepository.getInstance().queryDeletedBingIds(Long.MAX_VALUE).contains(bingId));
    }
}
