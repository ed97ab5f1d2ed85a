/*
 * Stores replies to bing cards in a message table keyed by BING_IDENTIFIER, where each reply's to_
 * holds the msg_id_ of the card it answers. Queries select replies by card, by sender, by read
 * state or by text, building raw SQL on the MessageRepository helpers. Its
 * tailMessagePullLatestTimeLimitPart judges a reply through its card: the reply is kept if the
 * card was delivered since the domain's pull-start time or the card is still in unread_bing_.
 * BingMessageRepository also uses this window when counting replies per contact.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.dbHelper.MessageDBHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询群消息数据的数据仓库
 *
 * 根据情景，包含多个入口
 *
 *
 */
public class BingReplyRepository extends MessageRepository {

	/**
	 * Eagerly created singleton shared by every caller of getInstance.
	 */
	private static final BingReplyRepository sBingReplyRepository = new BingReplyRepository();

	public static BingReplyRepository getInstance() {
		return sBingReplyRepository;
	}

	/**
	 * Hides BingMessageRepository.BING_IDENTIFIER inside this class and selects the reply table;
	 * other classes reach it as BingReplyRepository.BING_IDENTIFIER.
	 */
	public static final String BING_IDENTIFIER = "bing_reply";


	public boolean deleteMessages(final List<String> bingIds) {
		final String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// Matches replies on to_, so passing card ids removes every reply to those cards.
		final String delCondition = "to_ in (" + getInStringParams(bingIds) + " )";

		long result = 0;
		try {
			// Exceptions are caught and leave result at 0, so a failed delete reports false just
			// like one that removed no rows.
			result = getWritableDatabase().delete(tableName, delCondition, new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.e("trigger calibrateExpiredBingRoom deleteMessages reply result :" + result);

		return 0 < result;
	}


	/**
	 * 更新撤回消息
	 */
	public void undoReplyMessage(final Context context, final BingUndoEventMessage undoMessageItemUnique) {
		undoMessage(context, BING_IDENTIFIER, undoMessageItemUnique);
	}

	public List<? extends ChatPostMessage> queryBingReplyList(final Context context, String msgId, long deliveryTime) {
		List<ChatPostMessage> messages = new ArrayList<>();
		String tableName = Message.getMessageTableName(BING_IDENTIFIER);
		// Returns replies to one card except undone and hidden ones. A deliveryTime other than -1
		// also drops replies delivered after it; for example, 5000 keeps only rows whose
		// delivery_time_ is at most 5000.
		String sql = "select * from " + tableName +
				" where to_ = ? and status_ != " + ChatStatus.UnDo.intValue()
				+ " and status_ !=" + ChatStatus.Hide.intValue();
		if (-1 != deliveryTime) {
			sql = sql + " and delivery_time_ <=" + deliveryTime;
		}

		// When the table is missing, an empty list is returned without running the query.
		final boolean exist = tableExists("message_bing_reply");

		if(exist) {
			Cursor c = null;
			try {
				String[] args = {msgId};
				c = getReadableDatabase().rawQuery(sql, args);
				while (c.moveToNext()) {
					ChatPostMessage message = MessageDBHelper.fromCursor(context, c);
					messages.add(message);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return messages;
	}


	public boolean insertBingReply(final Context ctx, final ChatPostMessage msgItem) {
		return insertOrUpdateMessage(ctx, BING_IDENTIFIER, msgItem);
	}


	public boolean batchInsertBingReply(final List<ChatPostMessage> messageList) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		String tableName = Message.getMessageTableName(BING_IDENTIFIER);
		boolean result = false;

		// Creates the table before the transaction begins.
		createMessageTableIfNecessary(BING_IDENTIFIER);

		try {
			sqLiteDatabase.beginTransaction();
			for (ChatPostMessage message : messageList) {
				ContentValues contentValues = MessageDBHelper.getContentValues(message, null);

				// Replace-on-conflict, so a reply that clashes with an existing row
				// overwrites it.
				getWritableDatabase().insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// result becomes true once every row in the loop has been attempted without an
			// exception. The row ids from insertWithOnConflict do not affect it, so an insert that
			// returns -1 still counts.
			sqLiteDatabase.setTransactionSuccessful();
			result = true;
		}catch (Exception e){
			// An exception leaves result false, and the finally block ends the transaction without
			// marking it successful.
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return result;
	}


	/**
	 *
	 * 查询点击群早读卡片时, 需要发送的群消息回执
	 */
	public List<String> queryReplyIdList(String bingId) {
		List<String> msgIds = new ArrayList<>();

		String tableName = Message.getMessageTableName(BingReplyRepository.BING_IDENTIFIER);
		boolean exist = tableExists("message_bing_reply");

		if(exist) {

			// 查询确认回执消息, 不需做确认回执
			String sql = "select msg_id_ from " + tableName
					+ " where status_ = " + ChatStatus.Sended.intValue()
					+ " and to_ = ?"
					+ " and body_type_ != ?";

			Cursor c = null;
			try {
				// The BingConfirm body type is bound as a parameter, so only sent,
				// non-confirmation replies to this card come back; the list is empty when the
				// table is missing.
				String[] args = {bingId, BodyType.BingConfirm.stringValue()};
				c = getReadableDatabase().rawQuery(sql, args);
				while (c.moveToNext()) {
					String msgId = c.getString(c.getColumnIndex("msg_id_"));
					msgIds.add(msgId);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return msgIds;
	}


	public List<String> queryUnreadReplyIdList(String bingId) {
		List<String> msgIds = new ArrayList<>();

		String tableName = Message.getMessageTableName(BingReplyRepository.BING_IDENTIFIER);
		boolean exist = tableExists("message_bing_reply");

		if(exist) {

			// 查询未读的回复消息
			String sql = "select msg_id_ from " + tableName
					+ " where status_ = " + ChatStatus.Sended.intValue()
					+ " and to_ = ? and read_ = " + ReadStatus.Unread.intValue();

			Cursor c = null;
			try {
				String[] args = {bingId};
				// Returns msg_id_ of sent replies to bingId whose read_ equals Unread; the list is
				// empty when the table is missing.
				c = getReadableDatabase().rawQuery(sql, args);
				while (c.moveToNext()) {
					String msgId = c.getString(c.getColumnIndex("msg_id_"));
					msgIds.add(msgId);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return msgIds;
	}



	public List<ChatPostMessage> queryBingReplyListByFrom(Context context, String userId){
		return MessageRepository.getInstance().queryMsgListByFrom(context, BING_IDENTIFIER, userId);
	}


	/**
	 * 按文本搜索群早读回复消息
	 *
	 */
	public List<ChatPostMessage> searchBingReplyMessages(Context ctx, String text) {
		List<ChatPostMessage> chatPostMessageList = new ArrayList<>();

		String tableName = Message.getMessageTableName(BING_IDENTIFIER);

		// Works like the card search but also excludes image, file and voice replies; the text is
		// wrapped in % for a substring match.
		String sql = "select * from " + tableName
				+ " where searchable_text_ like ? and status_ not in (" + " " + ChatStatus.UnDo
				.intValue() + ", " + ChatStatus.Hide.intValue() + ") and body_type_  not in ('IMAGE', 'FILE', 'VOICE')";
		sql = tailMessagePullLatestTimeLimitPart(BING_IDENTIFIER, sql);

		Cursor c = null;
		try {
			c = getReadableDatabase().rawQuery(sql, new String[]{"%" + text + "%"});
			while (c.moveToNext()) {
				ChatPostMessage message = MessageDBHelper.fromCursor(ctx, c);
				if(message != null) {
					chatPostMessageList.add(message);
				}
			}
		} catch (Exception e) {
			// An exception ends the loop and returns the messages collected so far.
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

			String bingListTableName = Message.getMessageTableName(BingMessageRepository.BING_IDENTIFIER);
			String replyListTableName = Message.getMessageTableName(BING_IDENTIFIER);

			String bingListTableDeliveryTimeDbColumn = getDetailDBColumn(bingListTableName, "delivery_time_");
			String bingListTableBingIdDbColumn = getDetailDBColumn(bingListTableName, "msg_id_");

			String replyListTableBingIdDbColumn = getDetailDBColumn(replyListTableName, "to_");

			String bingUnreadTableBingIdColumn = getDetailDBColumn("unread_bing_", "bing_id_");

			//2条件满足任意条: bing消息中最新一条消息大于起始拉取时间 或 该群早读消息未被确认阅读过
			String timeLimitCorePart = "((select max(" + bingListTableDeliveryTimeDbColumn + ") from " + bingListTableName
					+ " where " + bingListTableBingIdDbColumn + "=" + replyListTableBingIdDbColumn + ") >= " + beginTime
					+ " or EXISTS (select * from unread_bing_ where "
					+ bingUnreadTableBingIdColumn
					+ " = " + replyListTableBingIdDbColumn
					+ " ))";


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

}
