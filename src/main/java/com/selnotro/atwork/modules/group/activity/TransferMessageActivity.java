package com.selnotro.atwork.modules.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends the action's messages, as new messages from the logged-in user, to the chat picked: one of the
 * recent chats, or the one with a user found by username.
 */
public class TransferMessageActivity extends AtworkBaseActivity {

    public static final String DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION";

    private TransferMessageControlAction mAction;

    public static Intent getIntent(Context context, TransferMessageControlAction action) {
        return new Intent(context, TransferMessageActivity.class).putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_message);
        mAction = (TransferMessageControlAction) getIntent().getSerializableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.transfer_message_title);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());

        List<Session> sessions = ChatSessionDataWrap.getInstance().getSessions();
        List<String> rows = new ArrayList<>();
        for (Session session : sessions) {
            rows.add(TextUtils.isEmpty(session.name) ? session.identifier : session.name);
        }
        ListView listView = findViewById(R.id.transfer_session_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> send(sessions.get(position)));
        findViewById(R.id.transfer_no_sessions).setVisibility(sessions.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);

        EditText username = findViewById(R.id.transfer_username);
        findViewById(R.id.transfer_find).setOnClickListener(v -> {
            String name = username.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            UserManager.getInstance().queryUserByUserName(this, name, LoginUserInfo.getInstance().getLoginUserDomainId(this), new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    send(ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.User, user)));
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    AtworkToast.showResToast(R.string.transfer_message_no_user);
                }
            });
        });
    }

    private void send(Session session) {
        for (ChatPostMessage message : mAction.sendMessageList) {
            message.buildSenderInfo(this);
            message.deliveryId = UUID.randomUUID().toString();
            message.deliveryTime = System.currentTimeMillis();
            message.to = session.identifier;
            message.mToDomain = session.mDomainId;
            message.mToType = session.isDiscussionType() ? ParticipantType.Discussion : ParticipantType.User;
            message.mDisplayName = session.name;
            message.mDisplayAvatar = session.avatar;
            message.mOrgId = session.orgId;
            message.read = ReadStatus.AbsolutelyRead;
            ChatService.sendMessageOnBackground(session, message);
        }
        AtworkToast.showResToast(R.string.transfer_message_sent);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
