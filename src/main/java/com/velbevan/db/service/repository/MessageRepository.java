package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.MessageDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages kept locally, a table per conversation (identifier: the session's id).
 */
public class MessageRepository extends W6sBaseRepository {

    private static final MessageRepository sInstance = new MessageRepository();

    public static MessageRepository getInstance() {
        return sInstance;
    }

    protected MessageRepository() {
    }

    public boolean tableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void createMessageTableIfNecessary(String identifier) {
        getWritableDatabase().execSQL(MessageDBHelper.getCreateTableSql(identifier));
    }

    public boolean insertOrUpdateMessage(Context context, String identifier, ChatPostMessage message) {
        createMessageTableIfNecessary(identifier);
        return -1 != getWritableDatabase().insertWithOnConflict(Message.getMessageTableName(identifier), null,
                MessageDBHelper.getContentValues(message, identifier), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ChatPostMessage queryMessage(Context context, String identifier, String msgId) {
        List<ChatPostMessage> found = query(context, identifier, " where " + MessageDBHelper.DBColumn.MSG_ID + " = ?", new String[]{msgId});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The conversation's messages delivered at or after beginTime (all when null), oldest first. */
    public List<ChatPostMessage> queryMsgList(Context context, String identifier, Long beginTime) {
        if (null == beginTime) {
            return query(context, identifier, " order by " + MessageDBHelper.DBColumn.DELIVERY_TIME, new String[0]);
        }
        return query(context, identifier, " where " + MessageDBHelper.DBColumn.DELIVERY_TIME + " >= ? order by "
                + MessageDBHelper.DBColumn.DELIVERY_TIME, new String[]{String.valueOf(beginTime)});
    }

    /** The conversation's messages from one user, oldest first (a list to change freely). */
    public List<ChatPostMessage> queryMsgListByFrom(Context context, String identifier, String userId) {
        return query(context, identifier, " where " + MessageDBHelper.DBColumn.FROM + " = ? and " + MessageDBHelper.DBColumn.STATUS
                + " not in (?, ?) order by " + MessageDBHelper.DBColumn.DELIVERY_TIME,
                new String[]{userId, String.valueOf(ChatStatus.UnDo.intValue()), String.valueOf(ChatStatus.Hide.intValue())});
    }

    /** The conversation's unread messages from others. */
    public List<ChatPostMessage> queryUnreadMessages(Context context, String identifier, String selfId) {
        return query(context, identifier, " where " + MessageDBHelper.DBColumn.READ + " = ? and " + MessageDBHelper.DBColumn.FROM
                + " != ? order by " + MessageDBHelper.DBColumn.DELIVERY_TIME, new String[]{String.valueOf(ReadStatus.Unread.intValue()), selfId});
    }

    public void updateReadStatus(String identifier, List<String> msgIds, ReadStatus readStatus) {
        if (!tableExists(Message.getMessageTableName(identifier))) {
            return;
        }
        for (String msgId : msgIds) {
            getWritableDatabase().execSQL("update " + Message.getMessageTableName(identifier) + " set " + MessageDBHelper.DBColumn.READ
                    + " = ? where " + MessageDBHelper.DBColumn.MSG_ID + " = ?", new Object[]{readStatus.intValue(), msgId});
        }
    }

    private List<ChatPostMessage> query(Context context, String identifier, String condition, String[] args) {
        List<ChatPostMessage> messages = new ArrayList<>();
        String tableName = Message.getMessageTableName(identifier);
        if (!tableExists(tableName)) {
            return messages;
        }
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + tableName + condition, args);
        try {
            while (cursor.moveToNext()) {
                ChatPostMessage message = MessageDBHelper.fromCursor(context, cursor);
                if (null != message) {
                    messages.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** The values quoted for an "in (...)" list: 'a','b'. */
    public String getInStringParams(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /** A column named with its table, for queries over several tables. */
    public String getDetailDBColumn(String tableName, String column) {
        return tableName + "." + column;
    }

    /** Keeps only the messages delivered since the domain's earliest pull time, when it has one. */
    protected String tailMessagePullLatestTimeLimitPart(String identifier, String sql) {
        long beginTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        if (-1 >= beginTime) {
            return sql;
        }
        return sql + (sql.contains("where") ? " and " : " where ") + MessageDBHelper.DBColumn.DELIVERY_TIME + " >= " + beginTime;
    }

    // bing

    /** The messages the event withdraws are marked withdrawn (UnDo). */
    public void undoMessage(Context context, String identifier, BingUndoEventMessage undoEventMessage) {
        if (!tableExists(Message.getMessageTableName(identifier))) {
            return;
        }
        for (String msgId : undoEventMessage.mEnvIds) {
            getWritableDatabase().execSQL("update " + Message.getMessageTableName(identifier) + " set " + MessageDBHelper.DBColumn.STATUS
                    + " = ? where " + MessageDBHelper.DBColumn.MSG_ID + " = ?", new Object[]{ChatStatus.UnDo.intValue(), msgId});
        }
    }
}
