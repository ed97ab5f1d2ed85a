package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;

/**
 * A conversation's messages table (one per conversation, named by Message.getMessageTableName): the columns
 * queries look at, and the whole message (its @Expose fields) as JSON. Status and read state are kept in
 * their columns, which win over the JSON when read back.
 */
public class MessageDBHelper {

    public static String getCreateTableSql(String identifier) {
        return "create table if not exists " + Message.getMessageTableName(identifier) + " ( "
                + DBColumn.MSG_ID + " text primary key, "
                + DBColumn.FROM + " text, "
                + DBColumn.FROM_DOMAIN + " text, "
                + DBColumn.TO + " text, "
                + DBColumn.TO_DOMAIN + " text, "
                + DBColumn.DELIVERY_TIME + " integer, "
                + DBColumn.BODY_TYPE + " text, "
                + DBColumn.STATUS + " integer, "
                + DBColumn.READ + " integer, "
                + DBColumn.SEARCHABLE_TEXT + " text, "
                + DBColumn.SESSION_ID + " text, "
                + DBColumn.CONTENT + " text )";
    }

    private static Gson gson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();
    }

    public static ContentValues getContentValues(ChatPostMessage message, String sessionIdentifier) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.MSG_ID, message.deliveryId);
        cv.put(DBColumn.FROM, message.from);
        cv.put(DBColumn.FROM_DOMAIN, message.mFromDomain);
        cv.put(DBColumn.TO, message.to);
        cv.put(DBColumn.TO_DOMAIN, message.mToDomain);
        cv.put(DBColumn.DELIVERY_TIME, message.deliveryTime);
        cv.put(DBColumn.BODY_TYPE, null == message.mBodyType ? BodyType.Unknown.stringValue() : message.mBodyType.stringValue());
        cv.put(DBColumn.STATUS, (null == message.chatStatus ? ChatStatus.Sended : message.chatStatus).intValue());
        cv.put(DBColumn.READ, (null == message.read ? ReadStatus.Unread : message.read).intValue());
        cv.put(DBColumn.SEARCHABLE_TEXT, message.getSearchAbleString());
        cv.put(DBColumn.SESSION_ID, sessionIdentifier);
        cv.put(DBColumn.CONTENT, gson().toJson(message));
        return cv;
    }

    /** The message of its kind (by body type), or null when its JSON cannot be read. */
    public static ChatPostMessage fromCursor(Context context, Cursor cursor) {
        BodyType bodyType = BodyType.toBodyType(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.BODY_TYPE)));
        try {
            ChatPostMessage message = gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.CONTENT)),
                    MessageCovertUtil.getChatMessageClass(bodyType));
            message.chatStatus = ChatStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(DBColumn.STATUS)));
            message.read = ReadStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(DBColumn.READ)));
            return message;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class DBColumn {
        public static final String MSG_ID = "msg_id_";
        public static final String FROM = "from_";
        public static final String FROM_DOMAIN = "from_domain_";
        public static final String TO = "to_";
        public static final String TO_DOMAIN = "to_domain_";
        public static final String DELIVERY_TIME = "delivery_time_";
        public static final String BODY_TYPE = "body_type_";
        public static final String STATUS = "status_";
        public static final String READ = "read_";
        public static final String SEARCHABLE_TEXT = "searchable_text_";
        public static final String SESSION_ID = "session_id_";
        public static final String CONTENT = "content_";
    }
}
