/*
 * Defines the SQLite table that stores favorites and converts Favorite objects to and from its
 * rows. getContentValues flattens a Favorite into column values: tags and searchable go through
 * Gson as JSON, and media ids are stored as the list's toString text. fromCursor reverses this for
 * the cursor's current row, looking up each column by name and keeping a default when the
 * projection lacks it. onCreate builds the table, and onUpgrade builds it again for databases
 * older than version 22. Two private helpers turn the DATA column back into a chat message object.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.w6s.model.favorite.Favorite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: the table hooks come from DBHelper, and the row conversions are static, so
 * callers need no instance for them.
 */
public class FavoriteDBHelper implements DBHelper {
    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "favorites_";

    /**
     * FAV_ID is both UNIQUE and the primary key, so a second row with the same favorite id is
     * rejected. TAGS and SEARCHABLE hold JSON text, and MEDIA_IDS holds a list's toString output.
     */
    private static final String SQL_EXEC = "create table " + FavoriteDBHelper.TABLE_NAME + " ( " +

            FavoriteDBHelper.DBColumn.FAV_ID + " text  NOT NULL  UNIQUE  primary key " + "," +

            DBColumn.MESSAGE_ID + " text " + "," +

            FavoriteDBHelper.DBColumn.TYPE + " integer " + "," +

            FavoriteDBHelper.DBColumn.DATE + " integer " + "," +

            FavoriteDBHelper.DBColumn.SOURCE_ID + " text " + "," +

            FavoriteDBHelper.DBColumn.SOURCE + " text " + "," +

            DBColumn.SOURCE_DOMAIN + " text " + "," +

            //来源type的id
            FavoriteDBHelper.DBColumn.SOURCE_TYPE + " text " + "," +

            DBColumn.DATA + " blob " + "," +

            DBColumn.TAGS + " text " + "," +
            DBColumn.KEYWORD + " text " + "," +
            DBColumn.SEARCHABLE + " text " + "," +
            DBColumn.DISABLED + " text " + "," +
            DBColumn.COST + " text " + "," +

            DBColumn.MEDIA_IDS + " text " + "," +
            DBColumn.EXTENSION1 + " text " + "," +

            //保留字段
            DBColumn.EXTENSION2 + " text " +

            " ) ";


    /**
     * The same names are used in the create statement, in getContentValues and in the cursor
     * lookups, so renaming one changes the schema and every read and write of that column.
     */
    public static class DBColumn {

        public static final String FAV_ID = "fav_id_";

        public static final String MESSAGE_ID = "message_id_";

        public static final String TYPE = "type_";

        public static final String DATE = "date_";

        public static final String SOURCE_ID = "source_id_";

        public static final String SOURCE = "source_";

        public static final String SOURCE_TYPE = "source_type_";

        public static final String DATA = "data_";

        public static final String TAGS = "tags_";

        public static final String KEYWORD = "keyword_";

        public static final String SEARCHABLE = "searchable_";

        public static final String DISABLED = "disabled_";

        public static final String COST = "cost_";

        public static final String SOURCE_DOMAIN = "source_domain_";

        public static final String MEDIA_IDS = "media_ids";

        public static final String EXTENSION1 = "extension1_";

        public static final String EXTENSION2 = "extension2_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database created before version 22 gets the table here. The statement has no "if not
        // exists", so it throws if the table is already present.
        if (oldVersion < 22) {
            try {
                db.execSQL(SQL_EXEC);
            } catch (Exception e) {
                // The failure is only printed, so the upgrade goes on when the table already
                // exists.
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a non-null Favorite; each value goes under the column name that fromCursor reads it
     * back from.
     */
    public static ContentValues getContentValues(Favorite fav) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.FAV_ID, fav.getFavoriteId());
        values.put(DBColumn.MESSAGE_ID, fav.getMessageId());
        values.put(DBColumn.TYPE, fav.getType());
        values.put(DBColumn.DATE, fav.getDate());
        values.put(DBColumn.SOURCE_ID, fav.getSourceId());
        values.put(DBColumn.SOURCE, fav.getSource());
        values.put(DBColumn.SOURCE_TYPE, fav.getSourceType());
        values.put(DBColumn.DATA, fav.getData());
        values.put(DBColumn.TAGS, new Gson().toJson(fav.getTags()));
        values.put(DBColumn.SEARCHABLE, new Gson().toJson(fav.getSearchable()));
        values.put(DBColumn.DISABLED, fav.getDisabled());
        values.put(DBColumn.KEYWORD, fav.getKeyword());
        values.put(DBColumn.COST, fav.getCost());
        values.put(DBColumn.SOURCE_DOMAIN, fav.getSourceDomain());
        // getMediaIds() must not be null, since toString is called on it; fromCursor strips the
        // brackets and splits this text.
        values.put(DBColumn.MEDIA_IDS, fav.getMediaIds().toString());


        // The extension is only put when it is not empty, so an insert leaves the column null and
        // fromCursor maps that null to "".
        if(!TextUtils.isEmpty(fav.getExtension())) {
            values.put(DBColumn.EXTENSION1, fav.getExtension());
        }


        return values;
    }

    /**
     * Reads only the row the cursor is on; a null cursor gives null. Columns missing from the
     * projection keep their defaults: "" for strings, -1 for the date, null tags, false, 0 cost
     * and an empty id list.
     */
    public static Favorite fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        String favoriteId = "";
        int columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.FAV_ID);
        if (columnIndex != -1) {
            favoriteId = cursor.getString(columnIndex);
        }

        String messageId = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.MESSAGE_ID);
        if (columnIndex != -1) {
            messageId = cursor.getString(columnIndex);
        }

        String type = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.TYPE);
        if (columnIndex != -1) {
            type = cursor.getString(columnIndex);
        }

        // Starts at -1 so a projection without the date column is distinguishable from a real
        // timestamp.
        long date = -1;
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.DATE);
        if (columnIndex != -1) {
            date = cursor.getLong(columnIndex);
        }

        String sourceId = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.SOURCE_ID);
        if (columnIndex != -1) {
            sourceId = cursor.getString(columnIndex);
        }

        String sourceDomain = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.SOURCE_DOMAIN);
        if (columnIndex != -1) {
            sourceDomain = cursor.getString(columnIndex);
        }

        String source = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.SOURCE);
        if (columnIndex != -1) {
            source = cursor.getString(columnIndex);
        }

        String sourceType = "";
        columnIndex = cursor.getColumnIndex(FavoriteDBHelper.DBColumn.SOURCE_TYPE);
        if (columnIndex != -1) {
            sourceType = cursor.getString(columnIndex);
        }

        String data = "";
        columnIndex = cursor.getColumnIndex(DBColumn.DATA);
        if (columnIndex != -1) {
            data = cursor.getString(columnIndex);
        }

        List<String> tags = null;
        columnIndex = cursor.getColumnIndex(DBColumn.TAGS);
        if (columnIndex != -1) {
            String string = new String(cursor.getString(columnIndex));
            Gson gson = new Gson();
            Type typeTagList = new TypeToken<List<String>>() {
            }.getType();
            // The anonymous TypeToken keeps the List<String> element type, which Gson needs to
            // rebuild the list written in getContentValues.
            tags = gson.fromJson(string, typeTagList);
        }

        String keyword = "";
        columnIndex = cursor.getColumnIndex(DBColumn.KEYWORD);
        if (columnIndex != -1) {
            keyword = cursor.getString(columnIndex);
        }

        String searchable = "";
        columnIndex = cursor.getColumnIndex(DBColumn.SEARCHABLE);
        if (columnIndex != -1) {
            // The stored JSON is read back as raw bytes and decoded with the platform default
            // charset.
            byte[] searchByte = cursor.getBlob(columnIndex);
            searchable = new String(searchByte);
        }

        boolean disabled = false;
        columnIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (columnIndex != -1) {
            // getContentValues writes the boolean as 1 or 0.
            disabled = "1".equals(cursor.getString(columnIndex));
        }

        long cost = 0;
        columnIndex = cursor.getColumnIndex(DBColumn.COST);
        if (columnIndex != -1) {
            // COST is a text column, so the number is parsed here; "42" becomes 42L.
            cost = Long.valueOf(cursor.getString(columnIndex));
        }

        List<String> ids = new ArrayList<>();
        columnIndex = cursor.getColumnIndex(DBColumn.MEDIA_IDS);
        if(columnIndex != -1) {
            String string = cursor.getString(columnIndex);
            if(!TextUtils.isEmpty(string)) {
                // getContentValues writes List.toString(), e.g. "[m-1, m-2]", which is not JSON.
                for (String id : string.substring(1, string.length() - 1).split(", ")) {
                    // Skips the single blank piece an empty list leaves: "[]" trims to "", and
                    // split gives [""], so ids stays empty. "[m-1, m-2]" gives m-1 and m-2.
                    if (!id.isEmpty()) {
                        ids.add(id);
                    }
                }
            }
        }

        String extension = "";
        columnIndex = cursor.getColumnIndex(DBColumn.EXTENSION1);
        if (columnIndex != -1) {
            // A null extension becomes "", so callers of Favorite get either "" or the stored
            // text.
            if(cursor.getString(columnIndex) == null) {
                extension = "";
            } else {
                extension = cursor.getString(columnIndex);
            }
        }



        // Arguments follow the constructor's order, which puts sourceDomain before source, unlike
        // the column order above.
        return new Favorite(favoriteId, messageId, type, date, sourceId, sourceDomain, source, sourceType, data, tags, keyword, searchable, disabled, cost, ids, extension);


    }

    /**
     * Rebuilds a message from the DATA column's JSON. If the projection lacks DATA, the message
     * passed in comes back unchanged.
     */
    private static ChatPostMessage getContentMessageFromData(Context context, Cursor cursor, boolean isFromRawMsg, ChatPostMessage contentMessage) {

        int dataIndex = cursor.getColumnIndex(DBColumn.DATA);
        if (dataIndex != -1) {
            byte[] dataBytes = cursor.getBlob(dataIndex);
            String dataJson = new String(dataBytes);
            // A message that is unknown, or any message when isFromRawMsg is set, is rebuilt by
            // MessageCovertUtil from the JSON; otherwise the JSON fills the concrete class of the
            // message given.
            if (contentMessage instanceof UnknownChatMessage || isFromRawMsg) {
                contentMessage = (ChatPostMessage) MessageCovertUtil.covertJsonToMessage(dataJson);
                if (contentMessage instanceof BingPostMessage) {
                    // Bing messages are further wrapped with the Context after parsing.
                    MessageCovertUtil.wrap(context, (BingPostMessage) contentMessage);
                }

            } else {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Reads only fields marked @Expose, and decodes byte arrays from Base64 strings
                // through the registered adapter.
                Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                        .create();

                // contentMessage must be non-null here, since its runtime class picks the type
                // Gson builds.
                contentMessage = gson.fromJson(dataJson, contentMessage.getClass());
            }
        }




        return contentMessage;
    }

    /**
     * Each case returns a fresh, empty message of one type: 7 gives TextChatMessage and 1 to 6
     * give the other six types in the order listed.
     */
    private static ChatPostMessage getChatPostMessageByType(int postType) {
        switch (postType) {
            case 7:
                return new TextChatMessage();

            case 1:
                return new ImageChatMessage();

            case 2:
                return new MicroVideoChatMessage();

            case 3:
                return new ShareChatMessage();

            case 4:
                return new FileTransferChatMessage();

            case 5:
                return new MultipartChatMessage();

            case 6:
                return new VoiceChatMessage();

        }

        // Any post type outside 1 to 7 falls through to null.
        return null;
    }
}
