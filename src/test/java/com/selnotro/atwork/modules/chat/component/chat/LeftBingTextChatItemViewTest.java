package com.selnotro.atwork.modules.chat.component.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.velbevan.db.service.repository.BingMessageRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LeftBingTextChatItemViewTest extends BingTestBase {

    @Test
    public void aReceivedBingShowsInTheChatWithADotUntilConfirmedAndATapOpensIt() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob");
        sync("bob");
        BingPostMessage bing = (BingPostMessage) BingMessageRepository.getInstance().queryMessage(context, BingMessageRepository.BING_IDENTIFIER, bingId);
        LeftBingTextChatItemView row = new LeftBingTextChatItemView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        BingPostMessage[] tapped = {null};
        row.setChatItemClickListener(new ChatItemClickListener() {
            @Override
            public void bingClick(BingPostMessage bingPostMessage) {
                tapped[0] = bingPostMessage;
            }

            @Override
            public void redEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {
            }
        });
        row.refreshItemView(bing);
        runner.settle();
        assertEquals("Fire drill at 3", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        waitUntil(() -> "Alice Zhang's bing".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dot).getVisibility());
        row.findViewById(R.id.tv_click_jump).performClick();
        assertSame(bing, tapped[0]);

        boolean[] confirmed = {false};
        BingManager.getInstance().confirmBing(BingManager.getInstance().queryBingRoomSync(context, bingId), new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                confirmed[0] = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> confirmed[0]);
        row.refreshItemView(bing);
        waitUntil(() -> View.GONE == row.findViewById(R.id.iv_dot).getVisibility());
    }
}
