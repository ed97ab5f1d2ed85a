/*
 * Stores and queries group bing cards in a message table keyed by BING_IDENTIFIER, reusing
 * MessageRepository helpers for table creation, generic insert and column naming. Reads build raw
 * SQL. Search and per-contact counts pass that SQL through tailMessagePullLatestTimeLimitPart, so
 * they only see rows delivered since the domain's pull-start time or still listed in unread_bing_.
 * queryDeletedBingIds returns the msg_id_ values of old, already-read cards, which is the key
 * deleteMessages matches on. The reply table is also counted here when searching by contact.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.MessageDBHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询群消息数据的数据仓库
 *
 * */
public class BingMessageRepository extends MessageRepository {

	/**
	 * Eagerly created singleton shared by every caller of getInstance.
	 */
	private static final BingMessageRepository sBingRoomRepository = new BingMessageRepository();

	public static BingMessageRepository getInstance() {
		return sBingRoomRepository;
	}

	/**
	 * Identifier passed to Message.getMessageTableName and the base-class helpers to pick the bing
	 * card table; BingReplyRepository reads it to build its join against this table.
	 */
	public static final String BING_IDENTIFIER = "bing_message";

	public List<BingPostMessage> queryBingMessageList(Context ctx) {

		// The null third argument means no extra filter is passed to queryMsgList, and the
		// unchecked raw cast hands the base-class list back as BingPostMessage without checking
		// its elements.
		return (List) queryMsgList(ctx, BING_IDENTIFIER, null);
	}


	public boolean deleteMessages(final List<String> bingIds) {
		final String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// Rows match on the card's own msg_id_, unlike the reply table, where cards are matched
		// through to_. The ids are inlined by getInStringParams, so no bind arguments follow.
		final String delCondition = "msg_id_ in (" + getInStringParams(bingIds) + " )";

		// Exceptions from delete are not caught here and reach the caller. The method returns true
		// only when at least one row was removed, so an id list with no matching rows gives false.
		long result = getWritableDatabase().delete(tableName, delCondition, new String[0]);

		LogUtil.e("trigger calibrateExpiredBingRoom deleteMessages main result :" + result);

		return 0 < result;
	}


	/**
     * 查询投递时间早于指定时间且不在未读表中的 bing id
     */
    public Set<String> queryDeletedBingIds(long beginLastDeliverTime) {

        String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// The column names are built with getDetailDBColumn from a table and column name, so the
		// correlated NOT EXISTS subquery can compare unread_bing_'s bing_id_ with the outer
		// table's msg_id_.
		String deliveryTimeColumn = getDetailDBColumn(tableName, "delivery_time_");
		String msgIdColumn = getDetailDBColumn(tableName, "msg_id_");

		String unreadBingIdColumn = getDetailDBColumn("unread_bing_", "bing_id_");
		
        // Selects cards delivered strictly before beginLastDeliverTime that have no row in
        // unread_bing_. For example, with a bound of 1000, a card delivered at 999 with no unread
        // entry is returned, and one delivered at 1000 is not.
        String sql = "select msg_id_ from " + tableName
                + " where " + deliveryTimeColumn + "  < ?"
                + " and NOT EXISTS (select * from unread_bing_ where "
				+ unreadBingIdColumn + " = " + msgIdColumn
                + " )";

        Set<String> msgIdSet = new HashSet<>();

        // Without the table the query could not run, so the table is created instead and an empty
        // set is returned.
        if(tableExists("message_bing_message")) {
            Cursor c = null;
            try {
                // The long bound is passed as its decimal string.
                c = getReadableDatabase().rawQuery(sql, new String[] {
                        beginLastDeliverTime + ""
                });
                while (c.moveToNext()) {
                    String msgId = c.getString(0);
                    msgIdSet.add(msgId);
                }
            } finally {
                if (null != c) {
                    c.close();
                }
            }

        }else {
            createMessageTableIfNecessary(BING_IDENTIFIER);
        }


        return msgIdSet;
    }

	public void insertOrUpdateBingMessage(final Context ctx, final BingPostMessage msgItem) {
		insertOrUpdateMessage(ctx, BING_IDENTIFIER, msgItem);
	}

	//更新回执状态
	public boolean updateReplyNoticeStatus(final String bingId, final BingRoomReplyNotice replyNotice) {

		String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// Ensures the table exists before the update runs.
		createMessageTableIfNecessary(BING_IDENTIFIER);

		// 主要更新 status_这个字段，其他字段可以在其他地方更新
		String sql = "update " + tableName
				+ " set status_ = ?"
				+ " where msg_id_ = ?";
		// Writes replyNotice's int value into status_. The method returns true even when no row
		// has msg_id_ equal to bingId, since execSQL gives no row count.
		getWritableDatabase().execSQL(sql, new String[] {
				replyNotice.intValue() + "",
				bingId
		});
		return true;

	}


	/**
	 * 按文本搜索群早读消息
	 *
	 */
	public List<ChatPostMessage> searchBingMessages(Context ctx, String text) {
		List<ChatPostMessage> chatPostMessageList = new ArrayList<>();

		String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// Search leaves out undone and hidden cards. The text is bound with % on both sides, so
		// "abc" matches any searchable_text_ containing abc.
		String sql = "select * from " + tableName
				+ " where searchable_text_ like ? and status_ not in (" + " " + ChatStatus.UnDo
				.intValue() + ", " + ChatStatus.Hide.intValue() + ")";
		// Adds the pull-time window, so old, read cards are left out of the search results.
		sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);

		Cursor c = null;
		try {
			c = getReadableDatabase().rawQuery(sql, new String[] {"%" + text + "%"});
			while (c.moveToNext()) {
				// Rows that fromCursor cannot turn into a message are skipped. Any exception ends
				// the loop and returns what was collected so far.
				ChatPostMessage message = MessageDBHelper.fromCursor(ctx, c);
				if(message != null) {
					chatPostMessageList.add(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return chatPostMessageList;
	}

	@Override
	protected String tailMessagePullLatestTimeLimitPart(String identifier, String sql) {
		String timeLimitPart = null;
		long beginTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();

		if(-1 < beginTime) {
			String timeLimitCorePart = "delivery_time_ >= " + beginTime
					+ " or EXISTS (select * from unread_bing_ where "
					+ getDetailDBColumn("unread_bing_", "bing_id_")
					+ " = " + getDetailDBColumn(Message.getMessageTableName(identifier), "msg_id_")
					+ " )";
			// The outer parentheses keep the OR inside. Without them, "from_ = ? and recent or
			// unread" would match every unread card from any sender.
			timeLimitCorePart = " ( " + timeLimitCorePart + " ) ";

			// Looks for the lowercase substring "where" anywhere in sql to decide whether to start
			// the WHERE clause or extend it.
			if(!sql.contains("where")) {
				timeLimitPart = " where " + timeLimitCorePart;
			}else {
				timeLimitPart = " and " + timeLimitCorePart;
			}
		}

		return null == timeLimitPart ? sql : (sql + timeLimitPart);
	}


	public boolean updateReadStatus(String msgId, ReadStatus readStatus) {
		String tableName = Message.getMessageTableName(BING_IDENTIFIER);
		createMessageTableIfNecessary(BING_IDENTIFIER);
		// 主要更新 read_这个字段，其他字段可以在其他地方更新
		String sql = "update " + tableName
				+ " set read_ = ?"
				+ " where msg_id_ = ?";
		// Read status is stored as its int value. Like updateReplyNoticeStatus, this returns true
		// without checking that a row changed.
		getWritableDatabase().execSQL(sql, new String[] { String.valueOf(readStatus.intValue()), msgId });
		return true;
	}


	public List<ChatPostMessage> queryBingListByFrom(Context context, String userId){
		// Delegates to the MessageRepository singleton with this table's identifier.
		return MessageRepository.getInstance().queryMsgListByFrom(context, BING_IDENTIFIER, userId);
	}

	/**
	 * 按联系人搜索, 统计每个联系人发送的群早读及回复数量
	 */
	public List<BingWithContactSearch> searchBingWithContact(Context context, String text) {
		List<BingWithContactSearch> bingWithContactSearchList = new ArrayList<>();
		List<ShowListItem> contactList = new ArrayList<>();

		// The value -1 is passed through as searchUsers' second argument, and each matching user
		// becomes a contact to count.
		List<User> userSearchList = UserRepository.getInstance().searchUsers(text, -1);
		contactList.addAll(userSearchList);

		Cursor c = null;
		try {
			// For each contact, adds the number of cards it sent to the number of its sent text
			// replies, and leaves out contacts whose total is zero. For example, 2 cards plus 3
			// replies gives an mCount of 5.
			for (ShowListItem contact : contactList) {
				int count = 0;
				String tableName = Message.getMessageTableName(BING_IDENTIFIER);
				String sql = "select count(*) as count from " + tableName
						+ " where " + "from_" + " = ?";
				sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);


				// bing_message
				if (c != null) {
					c.close();
				}
				c = getReadableDatabase().rawQuery(sql, new String[]{contact.getId()});
				if (c.moveToNext()) {
					int num = c.getInt(c.getColumnIndex("count"));
					count = count + num;
				}


				// bing_reply
				String tableNameReplyList = Message.getMessageTableName(BingReplyRepository.BING_IDENTIFIER);
				// Only sent replies are counted, and confirmation, voice, file and image replies
				// are excluded.
				String sqlReplyList = "select count(*) as count from " + tableNameReplyList
						+ " where from_ = ?"
						+ "  and status_ = " + ChatStatus.Sended.intValue()
						+ " and body_type_ not in ('Bing_Confirm', 'VOICE', 'FILE', 'IMAGE')";
				// Uses the reply repository's window, which judges a reply by its card's delivery
				// time rather than by its own.
				sqlReplyList = BingReplyRepository.getInstance().tailMessagePullLatestTimeLimitPart(BingReplyRepository.BING_IDENTIFIER, sqlReplyList);

				c.close();
				c = getReadableDatabase().rawQuery(sqlReplyList, new String[]{contact.getId()});
				if (c.moveToNext()) {
					int num = c.getInt(c.getColumnIndex("count"));
					count = count + num;
				}

				if(0 == count) continue;

				BingWithContactSearch bingWithContactSearch = new BingWithContactSearch();
				bingWithContactSearch.mContact = contact;
				bingWithContactSearch.mCount = count;

				LogUtil.e(contact.getTitle() + " : " + count);

				bingWithContactSearchList.add(bingWithContactSearch);
			}

		} catch (Exception e) {
			// An exception stops counting for the remaining contacts and returns the list built so
			// far.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bingWithContactSearchList;
	}
}
