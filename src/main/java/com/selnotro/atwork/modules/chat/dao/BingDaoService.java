/*
 * Runs database work for bing messages, replies, favorites, unread counts and receipts as
 * AsyncTasks on the inherited mDbExecutor, so each public method returns before its work has run.
 * Write methods do not report back, and any repository result is dropped. Query methods deliver
 * results through onPostExecute, which AsyncTask runs on the main thread, and pass the caller's
 * searchKey back to the listener unchanged. Both search paths use makeSearchBingItems to put bing
 * posts and replies into one list of SearchBingItem.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BingDaoService extends BaseDbService {

    /**
     * Created eagerly when the class loads, so getInstance always returns the same instance and
     * never returns null.
     */
    private static BingDaoService sBingDaoService = new BingDaoService();


    private  BingDaoService() {
    }

    public static BingDaoService getInstance() {
        return sBingDaoService;
    }

    public void insertOrUpdateReplyMessage(final Context context, final ChatPostMessage chatPostMessage) {
        // The Boolean returned by the repository is discarded, because there is no onPostExecute;
        // callers cannot learn whether the insert succeeded.
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return BingReplyRepository.getInstance().insertBingReply(context, chatPostMessage);
            }
        }.executeOnExecutor(mDbExecutor);

    }

    public void updateBingMessage(final Context context, final BingPostMessage bingPostMessage) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingPostMessage);

                return null;
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /** Keeps the room's star. */
    public void updateBingRoom(final Context context, final BingRoom bingRoom) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A starred room has its id inserted into the favorites repository, and an
                // unstarred one has it deleted.
                if (bingRoom.mStar) {
                    BingFavorRepository.getInstance().insert(bingRoom.mBingId);
                } else {
                    BingFavorRepository.getInstance().delete(bingRoom.mBingId);
                }
                return null;
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void batchInsertReplyMessages(final List<ChatPostMessage> messages) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // The whole list goes to the repository in one call; as with the single insert,
                // its Boolean result is discarded.
                return BingReplyRepository.getInstance().batchInsertBingReply(messages);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void clearAllUnread(String bingId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                BingUnreadRepository.getInstance().removeBingAllReplyUnread(bingId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the delete has finished, so the unread refresh
                // sees the cleared state.
                BingUIRefreshHelper.refreshBingUnread();
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void updateBingReplyStatus(String bingId, BingRoomReplyNotice bingRoomReplyStatus) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // The Boolean result is discarded, so a failed status update goes unnoticed by the
                // caller.
                return BingMessageRepository.getInstance().updateReplyNoticeStatus(bingId, bingRoomReplyStatus);
            }
        }.executeOnExecutor(mDbExecutor);
    }


    public void undoReplyMessage(Context context, BingUndoEventMessage bingUndoEventMessage) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                BingReplyRepository.getInstance().undoReplyMessage(context, bingUndoEventMessage);

                return null;
            }
        }.executeOnExecutor(mDbExecutor);

    }

    /**
     * searchKey is not used in the query; it is only handed back to the listener so the caller can
     * tell which request a result belongs to.
     */
    public void searchBingMessages(Context context, String searchKey, String searchValue, SearchMessagesListener searchMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(Void[] params) {
                List<ChatPostMessage> finalMessages = BingMessageRepository.getInstance().searchBingMessages(context, searchValue);
                // Appends replies to the list the first repository returned, so that list must be
                // mutable. The result lists posts first, then replies, with no sorting, unlike
                // queryBingMessages.
                finalMessages.addAll(BingReplyRepository.getInstance().searchBingReplyMessages(context, searchValue));

                return makeSearchBingItems(finalMessages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItems) {
                searchMessagesListener.onSuccess(searchKey, searchBingItems);
            }
        }.executeOnExecutor(mDbExecutor);
    }


    /**
     * Wraps each message in its own SearchBingItem and keeps the input order. A BingPostMessage
     * fills the post slot and any other message fills the reply slot; for example, [post A, reply
     * B] gives two items, the first holding A as a post and the second holding B as a reply. An
     * empty input gives an empty list.
     */
    private List<SearchBingItem> makeSearchBingItems(List<ChatPostMessage> finalMessages) {
        List<SearchBingItem> searchBingItems = new ArrayList<>();
        for (ChatPostMessage chatPostMessage : finalMessages) {
            SearchBingItem searchBingItem = new SearchBingItem();
            if(chatPostMessage instanceof BingPostMessage) {
                searchBingItem.setBingPostMessage((BingPostMessage) chatPostMessage);

            } else {
                searchBingItem.setBingReplyPostMessage(chatPostMessage);
            }
            searchBingItems.add(searchBingItem);
        }
        return searchBingItems;
    }

    public void queryBingMessages(Context context, String searchKey, String from, SearchMessagesListener searchMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(Void[] params) {
                // Filters posts and replies by the from value, then merges the two lists.
                List<ChatPostMessage> bingMessages = BingMessageRepository.getInstance().queryBingListByFrom(context, from);
                bingMessages.addAll(BingReplyRepository.getInstance().queryBingReplyListByFrom(context, from));

                // Passing (rhs, lhs) reverses the order of TimeUtil.compareTo; if that method
                // orders by ascending time, the newest delivery time comes first. Collections.sort
                // is stable, so messages with equal times keep their merged order.
                Collections.sort(bingMessages, (lhs, rhs) -> TimeUtil.compareTo(rhs.deliveryTime, lhs.deliveryTime));

                return makeSearchBingItems(bingMessages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItems) {
                searchMessagesListener.onSuccess(searchKey, searchBingItems);
            }
        }.executeOnExecutor(mDbExecutor);
    }


    public void searchBingWithContact(Context context, String searchKey, String searchValue, SearchBingWithContactListener listener) {
        new AsyncTask<Void, Void, List<BingWithContactSearch>>() {
            @Override
            protected List<BingWithContactSearch> doInBackground(Void[] params) {
                return BingMessageRepository.getInstance().searchBingWithContact(context, searchValue);
            }

            @Override
            protected void onPostExecute(List<BingWithContactSearch> bingWithContactSearches) {
                listener.onSuccess(searchKey, bingWithContactSearches);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void queryConfirmReceipts(String bindId, BaseQueryListener<List<ReceiptMessage>> baseQueryListener) {

        new AsyncTask<Void, Void, List<ReceiptMessage>>() {

            @Override
            protected List<ReceiptMessage> doInBackground(Void[] params) {
                return BingReceiptRepository.getInstance().queryConfirmReceipts(bindId);
            }

            @Override
            protected void onPostExecute(List<ReceiptMessage> receiptMessages) {
                // Called on the main thread with whatever list the repository returned for this
                // id.
                baseQueryListener.onSuccess(receiptMessages);
            }
        }.executeOnExecutor(mDbExecutor);


    }

    public void updateReadStatus(String identifier) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void[] params) {
                // Sets the status straight to ReadStatus.AbsolutelyRead and gives the caller no
                // completion callback.
                BingMessageRepository.getInstance().updateReadStatus(identifier, ReadStatus.AbsolutelyRead);
                return null;
            }

        }.executeOnExecutor(mDbExecutor);
    }


    /**
     * onSuccess is called from onPostExecute, so implementations run on the main thread.
     */
    public interface SearchBingWithContactListener {
        void onSuccess(String searchKey, List<BingWithContactSearch> bingWithContactSearches);
    }

    /**
     * Shared by searchBingMessages and queryBingMessages; both pass the caller's searchKey back
     * unchanged.
     */
    public interface SearchMessagesListener {
        void onSuccess(String searchKey, List<SearchBingItem> searchBingItems);
    }
}
