package com.selnotro.atwork.modules.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * A session's messages, oldest first ("sender: message", or the row of a bing, a document or a red envelope),
 * marked read as they are shown; a box to send text into the session, and a red envelope to give in the title
 * bar. The list follows messages sent and synced.
 */
public class ChatDetailFragment extends BackHandledFragment {

    public static final String DATA_IDENTIFIER = "identifier";

    private TextView mTvTitle;
    private ListView mListView;
    private EditText mEtInput;

    private Session mSession;
    private SessionDisplayInfo mDisplayInfo;
    private ArrayAdapter<String> mAdapter;
    private final List<ChatPostMessage> mMessages = new ArrayList<>();

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_detail, container, false);
    }

    @Override
    protected void findViews(View view) {
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mListView = view.findViewById(R.id.chat_detail_list_view);
        mEtInput = view.findViewById(R.id.chat_detail_input);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        view.findViewById(R.id.chat_detail_send).setOnClickListener(v -> send());
        TextView redEnvelope = view.findViewById(R.id.title_bar_common_right_text);
        redEnvelope.setText(R.string.red_envelop);
        redEnvelope.setVisibility(WalletHelper.isEnable() ? View.VISIBLE : View.GONE);
        redEnvelope.setOnClickListener(v -> giveRedEnvelope());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String identifier = requireArguments().getString(DATA_IDENTIFIER);
        mSession = ChatSessionDataWrap.getInstance().getSessionSafely(identifier, null);
        if (null == mSession) {
            mSession = ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setChatType(SessionType.User).setIdentifier(identifier));
        }
        mAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>()) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = chatItemRow(mMessages.get(position));
                return null != row ? row : super.getView(position, convertView instanceof TextView ? convertView : null, parent);
            }
        };
        mListView.setAdapter(mAdapter);
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mRefreshReceiver, new IntentFilter(ChatDetailExposeBroadcastSender.ACTION_REFRESH_MESSAGE_LIST));
        loadMessages();
        ChatService.syncMessagesOnBackground(view.getContext().getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
    }

    private void loadMessages() {
        Context context = requireContext().getApplicationContext();
        Session session = mSession;
        // in order with the database's writes, so a message changed just before is read as changed
        DbThreadPoolExecutor.getInstance().execute(() -> {
            if (null == mDisplayInfo) {
                mDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
            }
            List<ChatPostMessage> messages = MessageRepository.getInstance().queryMsgList(context, session.identifier, null);
            List<String> rows = new ArrayList<>();
            for (ChatPostMessage message : messages) {
                rows.add(toRow(context, message));
            }
            ChatService.sendReadReceipts(context, session, messages);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (null == getView()) {
                    return;
                }
                mTvTitle.setText(mDisplayInfo.getName());
                mMessages.clear();
                mMessages.addAll(messages);
                mAdapter.clear();
                mAdapter.addAll(rows);
            });
        });
    }

    private static String toRow(Context context, ChatPostMessage message) {
        String row = (TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName) + ": " + message.getSessionShowTitle();
        if (ChatStatus.Sending == message.chatStatus) {
            row += " " + context.getString(R.string.chat_detail_sending);
        } else if (ChatStatus.Not_Send == message.chatStatus) {
            row += " " + context.getString(R.string.chat_detail_send_failed);
        }
        return row;
    }

    private void send() {
        String text = mEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mEtInput.setText("");
        TextChatMessage message = TextChatMessage.newSendTextMessage(requireContext(), text, mSession.identifier, mSession.mDomainId,
                mSession.isDiscussionType() ? ParticipantType.Discussion : ParticipantType.User, mSession.orgId,
                null == mDisplayInfo ? mSession.name : mDisplayInfo.getName(), false, -1, -1, null);
        message.mDisplayAvatar = null == mDisplayInfo ? mSession.avatar : mDisplayInfo.getAvatar();
        ChatService.sendMessageOnBackground(mSession, message);
    }

    /** A red envelope to the chat's user or discussion. */
    private void giveRedEnvelope() {
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.mSourceType = mSession.isDiscussionType() ? SourceType.DISCUSSION : SourceType.USER;
        sourceInfo.mSourceId = mSession.identifier;
        sourceInfo.mDomainId = mSession.mDomainId;
        sourceInfo.mName = null == mDisplayInfo ? mSession.name : mDisplayInfo.getName();
        startActivity(GiveRedEnvelopeActivity.getIntent(requireContext(), sourceInfo));
    }

    // the rows of bings, documents, red envelopes and their notices; a tap on a bing opens it, on a document
    // opens the document, on a red envelope grabs it or shows its detail

    private final ChatItemClickListener mChatItemClickListener = new ChatItemClickListener() {
        @Override
        public void bingClick(BingPostMessage bingPostMessage) {
            startActivity(BingDetailActivity.getIntent(requireContext(), bingPostMessage.mBingId));
        }

        @Override
        public void redEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {
            WalletHelper.handleRedEnvelopeClick(ChatDetailFragment.this, redEnvelopeChatMessage);
        }
    };

    /** This plain screen has no long-press menu: a long press on a row does nothing. */
    private final ChatItemLongClickListener mNoLongClickListener = new ChatItemLongClickListener() {
        @Override
        public void bingLongClick(BingPostMessage bingPostMessage) {
        }

        @Override
        public void redEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        }

        @Override
        public void docLongClick(DocChatMessage docChatMessage) {
        }
    };

    /** The row of a bing, a document, a red envelope or a red envelope's notice; null for a text row. */
    private View chatItemRow(ChatPostMessage message) {
        boolean sender = ChatMessageHelper.isSender(message);
        RightBasicUserChatItemView right = null;
        LeftBasicUserChatItemView left = null;
        ChatDetailItemDataRefresh row = null;
        if (message instanceof RedEnvelopeChatMessage && sender) {
            right = new RightRedEnvelopeChatItemView(requireContext());
        } else if (message instanceof RedEnvelopeChatMessage) {
            left = new LeftRedEnvelopeChatItemView(requireContext());
        } else if (message instanceof BingTextMessage && sender) {
            right = new RightBingTextChatItemView(requireContext());
        } else if (message instanceof BingTextMessage) {
            left = new LeftBingTextChatItemView(requireContext());
        } else if (message instanceof BingVoiceMessage && sender) {
            right = new RightBingVoiceChatItemView(requireContext());
        } else if (message instanceof BingVoiceMessage) {
            left = new LeftBingVoiceChatItemView(requireContext());
        } else if (message instanceof DocChatMessage && sender) {
            right = new RightDocChatItemView(requireActivity());
        } else if (message instanceof DocChatMessage) {
            left = new LeftDocChatItemView(requireActivity());
        } else if (message instanceof RedEnvelopeGrabNoticeChatMessage) {
            row = new RedEnvelopeNoticeChatItemView(requireContext());
        } else if (message instanceof RedEnvelopeRollbackNoticeChatMessage) {
            row = new RedEnvelopeRollbackNoticeView(requireContext());
        }
        if (null != right) {
            right.setChatItemClickListener(mChatItemClickListener);
            right.setChatItemLongClickListener(mNoLongClickListener);
            row = right;
        } else if (null != left) {
            left.setChatItemClickListener(mChatItemClickListener);
            left.setChatItemLongClickListener(mNoLongClickListener);
            row = left;
        }
        if (null != row) {
            row.refreshItemView(message);
        }
        return (View) row;
    }

    public void hideInput() {
        AtworkUtil.hideInput(mActivity, mEtInput);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return true;
    }
}
