package com.selnotro.atwork.infrastructure.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.MessageRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageCovertUtilTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private static final String POST = "\"from\":\"u-alice\",\"from_type\":\"USER\",\"from_domain\":\"atwork\",\"delivery_time\":1700000000000,";

    @Test
    public void bingMessagesAreReadFromTheirMaps() {
        BingTextMessage text = (BingTextMessage) MessageCovertUtil.covertJsonToMessage("{\"id\":\"m1\",\"type\":\"CHAT\",\"body_type\":\"BING_TEXT\","
                + POST + "\"to\":\"d1\",\"to_type\":\"DISCUSSION\",\"body\":{\"bing_id\":\"b1\",\"content\":\"urgent\",\"org_id\":\"org-east\","
                + "\"my_name\":\"Alice Zhang\",\"members\":[{\"user_id\":\"u-bob\",\"domain_id\":\"atwork\",\"name\":\"Bob Li\"}],"
                + "\"hyperlinks\":[{\"url\":\"http://x\",\"title\":\"X\"}],\"attachments\":[{\"media_id\":\"md\",\"name\":\"a.png\",\"size\":2048}]}}");
        assertEquals("b1", text.deliveryId);
        assertEquals("m1", text.mOriginalMessageId);
        assertEquals("urgent", text.mContent);
        assertEquals("Alice Zhang", text.mMyName);
        assertEquals("d1", text.getDiscussionId());
        assertEquals("Bob Li", text.mMemberList.get(0).getTitle());
        assertEquals("X", text.mLinkList.get(0).getTitle());
        assertEquals(2048, text.mAttachList.get(0).getSize());
        assertTrue(text.mAttachList.get(0).isImgType());
        assertEquals(1700000000000L, text.deliveryTime);

        BingVoiceMessage voice = (BingVoiceMessage) MessageCovertUtil.covertJsonToMessage("{\"id\":\"m2\",\"type\":\"CHAT\",\"body_type\":\"BING_VOICE\","
                + POST + "\"to\":\"u-bob\",\"to_type\":\"USER\",\"body\":{\"bing_id\":\"b2\",\"duration\":12.0,\"media_id\":\"v1\"}}");
        assertEquals("12\"", voice.getShowDuration());
        assertEquals("v1", voice.getMediaId());
        assertEquals("b2", voice.getKeyId());
        assertEquals("", voice.getDiscussionId());
    }

    @Test
    public void aBingVoiceMessageKeepsItsSendersChatFields() {
        BingVoiceMessage voice = (BingVoiceMessage) MessageCovertUtil.covertJsonToMessage("{\"id\":\"m3\",\"type\":\"CHAT\",\"body_type\":\"BING_VOICE\","
                + POST + "\"to\":\"d1\",\"to_type\":\"DISCUSSION\",\"body\":{\"bing_id\":\"b3\",\"duration\":3.0,\"media_id\":\"v3\","
                + "\"org_id\":\"org-east\",\"my_name\":\"Alice Zhang\",\"display_name\":\"Team\"}}");
        assertEquals("Alice Zhang", voice.mMyName);
        assertEquals("Team", voice.mDisplayName);
        assertEquals("org-east", voice.mOrgId);
    }

    @Test
    public void redEnvelopeMessagesAreReadFromTheirMapsAndMadeIntoNotices() throws Exception {
        runner.login("alice", "alice123");
        RedEnvelopeChatMessage sent = new RedEnvelopeChatMessage.Builder().setContext(context).setTo("d1").setToDomainId("atwork")
                .setToType(ParticipantType.Discussion).setTransactionId("t1").setRemark("luck").setRedEnvelopeRule(RedEnvelopeRule.RANDOM)
                .setDisplayName("Team").setOrgId("org-east").build();
        RedEnvelopeChatMessage read = (RedEnvelopeChatMessage) MessageCovertUtil.covertJsonToMessage(new Gson().toJson(sent.toPostMap()));
        assertEquals(sent.deliveryId, read.deliveryId);
        assertEquals("t1", read.getTransactionId());
        assertEquals(RedEnvelopeRule.RANDOM, read.getRedEnvelopeRule());
        assertEquals("[红包]luck", read.getSessionShowTitle());
        assertEquals("Team", read.mDisplayName);
        assertEquals("u-alice", read.getSenderId());
        assertTrue(read.isFromDiscussionChat());

        RedEnvelopeHandleNotifyMessage grab = (RedEnvelopeHandleNotifyMessage) MessageCovertUtil.covertJsonToMessage("{\"id\":\"n1\",\"type\":\"NOTIFY\","
                + POST + "\"to\":\"u-alice\",\"to_type\":\"USER\",\"body\":{\"operation\":\"RED_ENVELOPE\",\"envelop_ops\":\"grab\",\"last_envelop\":true,"
                + "\"envelop_operator_id\":\"u-bob\",\"transaction_id\":\"t1\",\"transaction_user_id\":\"u-alice\",\"transaction_domain_id\":\"atwork\","
                + "\"conversation_id\":\"d1\",\"conversation_type\":\"DISCUSSION\"}}");
        assertTrue(grab.isRedEnvelopeGrab());
        RedEnvelopeGrabNoticeChatMessage grabNotice = RedEnvelopeGrabNoticeChatMessage.newMessage(context, grab);
        assertEquals("d1", grabNotice.to);
        assertEquals("t1", grabNotice.mRedEnvelopeId);
        assertEquals("d1", grabNotice.getDiscussionId());
        ChatSessionDataWrap.getInstance().receiveMessage(grabNotice.setSessionShowTitle("Bob grabbed it"), false);
        RedEnvelopeGrabNoticeChatMessage kept = (RedEnvelopeGrabNoticeChatMessage) MessageRepository.getInstance().queryMsgList(context, "d1", null).get(0);
        assertEquals("t1", kept.mRedEnvelopeId);
        assertEquals("Bob grabbed it", ChatSessionDataWrap.getInstance().getSessionSafely("d1", null).lastMessageText);

        RedEnvelopeRollbackNotifyMessage rollback = (RedEnvelopeRollbackNotifyMessage) MessageCovertUtil.covertJsonToMessage("{\"id\":\"n2\",\"type\":\"NOTIFY\","
                + POST + "\"to\":\"u-alice\",\"to_type\":\"USER\",\"body\":{\"operation\":\"RED_ENVELOPE_ROLLBACK\",\"transaction_amount\":150,"
                + "\"transaction_remark\":\"back\",\"transaction_id\":\"t1\",\"conversation_name\":\"Team\"}}");
        RedEnvelopeRollbackNoticeChatMessage rollbackNotice = RedEnvelopeRollbackNoticeChatMessage.newMessage(context, rollback);
        assertEquals(150, rollbackNotice.mTransactionAmount);
        assertEquals("back", rollbackNotice.getSessionShowTitle());
        assertEquals("real_workplus_system", rollbackNotice.to);
    }
}
