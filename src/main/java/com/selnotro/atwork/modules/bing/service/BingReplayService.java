/*
 * Collects offline bings and bing replies that deserve the user's attention into an
 * insertion-ordered pool supplied by a subclass, keyed by deliveryId. replay then records the
 * unread bings and optionally pops a window for the newest entry. It refreshes the bing screens
 * and empties the pool, so each replay handles only what was added since the last one.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;

import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BingReplayService {

    protected abstract LinkedHashMap<String,ChatPostMessage> getReplayBingPool();

    public void addOfflineBing(ChatPostMessage chatPostMessage) {
        if(isMayPop(chatPostMessage)) {
            getReplayBingPool().put(chatPostMessage.deliveryId, chatPostMessage);
        }
    }


    /**
     * A bing whose group includes the user qualifies before any other check. Otherwise the message
     * must come from someone else, must not be undone and must still be Unread. It then qualifies
     * if it is a text message that @-mentions the user, or if it belongs to a bing room the user
     * sponsored.
     */
    private boolean isMayPop(ChatPostMessage chatPostMessage) {
        Context context = BaseApplicationLike.baseContext;

        //我是讨论组@ 的成员, 进行处理
        if(chatPostMessage instanceof BingPostMessage) {
            BingPostMessage bingPostMessage = (BingPostMessage) chatPostMessage;

            if(bingPostMessage.isSelfInGroup(BaseApplicationLike.baseContext)) {
                return true;
            }
        }

        if (User.isYou(context, chatPostMessage.from)) {
            return false;
        }

        if(chatPostMessage.isUndo()) {
            return false;
        }

        if(ReadStatus.Unread != chatPostMessage.read){
            return false;
        }

        //讨论组@

        if(chatPostMessage instanceof TextChatMessage) {
            TextChatMessage textChatMessage = (TextChatMessage) chatPostMessage;

            if(textChatMessage.isAtMe(context)){
                return true;
            }
        }

        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context,chatPostMessage.to);

        if(bingRoom!=null && bingRoom.isSelfSponsor(context)){
            return true;
        }

        return false;
    }

    public void removeOfflineBing(String bingId) {
        getReplayBingPool().remove(bingId);
    }


    public void replay(boolean needPop) {

        // Returning on an empty pool guarantees the list below has a last element for the popup.
        if (MapUtil.isEmpty(getReplayBingPool())) {
            return;
        }

        List<BingPostMessage> bingList = new ArrayList<>();
        for (ChatPostMessage value : getReplayBingPool().values()) {
            if (value instanceof BingPostMessage) {
                bingList.add((BingPostMessage) value);
            }
        }

        if (!ListUtil.isEmpty(bingList)) {
            BingUnreadRepository.getInstance().batchInsertBingUnread(BingHelper.getBingIdList(bingList));
        }

        List<ChatPostMessage> offlineBingMsgList = new ArrayList<>(getReplayBingPool().values());

        if(needPop) {
            // The popup uses the last value in insertion order, the most recently added new key.
            // Re-adding an existing deliveryId does not move it to the end.
            BingManager.getInstance().popBingNewWindowAndShowNotification(offlineBingMsgList.get(offlineBingMsgList.size() - 1));
        }

        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();

        // Cleared after the refresh, so later additions start a fresh batch.
        getReplayBingPool().clear();

    }
}
