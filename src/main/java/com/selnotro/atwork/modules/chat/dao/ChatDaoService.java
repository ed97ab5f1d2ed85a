package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.MessageRepository;

/**
 * Keeps chat messages in their session's table, on the database thread.
 */
public class ChatDaoService extends BaseDbService {

    private static final ChatDaoService sInstance = new ChatDaoService();

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    public void insertOrUpdateMessage(Context context, ChatPostMessage message) {
        mDbExecutor.execute(() -> MessageRepository.getInstance().insertOrUpdateMessage(context, ChatMessageHelper.getSessionIdentifier(message), message));
    }

    public void updateMessage(ChatPostMessage message) {
        insertOrUpdateMessage(BaseApplicationLike.baseContext, message);
    }
}
