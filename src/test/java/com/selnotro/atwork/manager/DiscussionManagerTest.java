package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.MessageRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class DiscussionManagerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private final Object[] outcome = new Object[1];

    private Object await() throws InterruptedException {
        for (int i = 0; i < 300 && null == outcome[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Object result = outcome[0];
        outcome[0] = null;
        return result;
    }

    private final DiscussionAsyncNetService.OnQueryDiscussionListener query = new DiscussionAsyncNetService.OnQueryDiscussionListener() {
        @Override
        public void onSuccess(Discussion discussion) {
            outcome[0] = discussion;
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            outcome[0] = errorCode;
        }
    };

    @Test
    public void aDiscussionIsCreatedAndItsMembersQueried() throws Exception {
        runner.login("alice", "alice123");
        List<ShowListItem> contacts = new ArrayList<>();
        contacts.add(UserManager.getInstance().queryUserInSyncByUserId(context, "u-bob", "atwork"));
        DiscussionManager.getInstance().createDiscussion(context, contacts, true, new DiscussionAsyncNetService.OnCreateDiscussionListener() {
            @Override
            public void onDiscussionSuccess(Discussion discussion) {
                outcome[0] = discussion;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                outcome[0] = errorCode;
            }
        });
        Discussion created = (Discussion) await();
        assertEquals("Alice Zhang、Bob Li", created.mName);
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely(created.mDiscussionId, SessionType.Discussion);
        RedEnvelopeChatMessage envelope = new RedEnvelopeChatMessage.Builder().setContext(context).setTo(created.mDiscussionId)
                .setToType(ParticipantType.Discussion).setTransactionId("t1").setRedEnvelopeRule(RedEnvelopeRule.RANDOM)
                .setDisplayName(session.name).build();
        assertTrue(ChatService.sendMessageSync(session, envelope));

        runner.login("bob", "bob123");
        assertTrue(ChatService.syncMessages(context));
        assertEquals("t1", ((RedEnvelopeChatMessage) MessageRepository.getInstance().queryMsgList(context, created.mDiscussionId, null).get(0)).getTransactionId());
        assertEquals("Alice Zhang、Bob Li", ChatSessionDataWrap.getInstance().getSessionSafely(created.mDiscussionId, SessionType.Discussion).name);
        DiscussionManager.getInstance().queryDiscussion(context, created.mDiscussionId, query);
        Discussion queried = (Discussion) await();
        List<String> members = new ArrayList<>();
        for (DiscussionMember member : queried.mMemberList) {
            members.add(member.mUserId + ":" + member.mShowName + ":" + member.mDiscussionId);
        }
        assertEquals("[u-alice:Alice Zhang:" + created.mDiscussionId + ", u-bob:Bob Li:" + created.mDiscussionId + "]", members.toString());

        runner.login("carol", "carol123");
        DiscussionManager.getInstance().queryDiscussion(context, created.mDiscussionId, query);
        assertEquals(403, await());
        DiscussionManager.getInstance().queryDiscussion(context, "no-such", query);
        assertEquals(404, await());
        assertTrue(null == DiscussionManager.getInstance().queryDiscussionSync(context, created.mDiscussionId, false));
    }
}
