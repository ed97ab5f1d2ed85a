package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BehaviorLogDBHelper implements DBHelper {

    private static final String TAG = BehaviorLogDBHelper.class.getName();

    public static final String TABLE_NAME = "log_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text "
            + "," + DBColumn.UPLOADED + " integer "
            + "," + DBColumn.DAY + " text "
            + "," + DBColumn.TYPE + " text "
            + "," + DBColumn.BEGIN + " integer "
            + "," + DBColumn.END + " integer "
            + "," + DBColumn.STATUS + " integer "
            + "," + DBColumn.DATA + " blob "
            + ", primary key  ( id_ )  ) ";

    public class DBColumn {
        public static final String ID = "id_";
        public static final String BEGIN = "begin_";
        public static final String END = "end_";
        public static final String TYPE = "type_";
        public static final String DATA = "data_";
        public static final String UPLOADED = "uploaded_";
        public static final String DAY = "day_";

        /**
         * Type and Status are written with toString() and read with valueOf(), so their toString()
         * must return the constant name.
         */
        public static final String STATUS = "status";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "sql = " + SQL_EXEC);
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * DATA keeps the whole LogItem as JSON, with byte[] fields as Base64. The other columns copy
     * single fields so rows can be queried. UPLOADED always starts at 0.
     */
    public static ContentValues getContentValue(LogItem logItem) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.ID, logItem.mId);
        cv.put(DBColumn.BEGIN, logItem.mBegin);
        cv.put(DBColumn.END, logItem.mEnd);
        cv.put(DBColumn.TYPE, logItem.mType.toString());
        cv.put(DBColumn.STATUS, logItem.mStatus.toString());
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                .create();
        // Encoded with the platform default charset. fromCursor decodes with the same default, so
        // both sides must keep matching.
        byte[] data = gson.toJson(logItem).getBytes();
        cv.put(DBColumn.DATA, data);
        cv.put(DBColumn.UPLOADED, 0);
        // DAY is the yyyy-MM-dd string of mBegin, used to group logs by day.
        cv.put(DBColumn.DAY, TimeUtil.getStringForMillis(logItem.mBegin, "yyyy-MM-dd"));
        return cv;
    }

    /**
     * The item is rebuilt from the DATA JSON, then individual columns override its fields. Returns
     * null when there is no DATA column or the JSON yields null. An unknown TYPE or STATUS name
     * makes valueOf throw.
     */
    @Nullable
    public static LogItem fromCursor(Cursor cursor) {
        LogItem logItem = null;
        int index;
        if ((index = cursor.getColumnIndex(DBColumn.DATA)) != -1) {
            byte[] data = cursor.getBlob(index);
            String dataStr = new String(data);
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                    .create();
            logItem = gson.fromJson(dataStr, LogItem.class);
        }

        if (logItem == null) {
            return null;
        }

        if ((index = cursor.getColumnIndex(DBColumn.ID)) != -1) {
            String id = cursor.getString(index);
            logItem.mId = id;
        }
        if ((index = cursor.getColumnIndex(DBColumn.UPLOADED)) != -1) {
            int upload = cursor.getInt(index);
            // Only exactly 1 counts as uploaded.
            logItem.mUpload = 1 == upload;
        }
        if ((index = cursor.getColumnIndex(DBColumn.DAY)) != -1) {
            String day = cursor.getString(index);
            logItem.mDay = day;
        }
        if ((index = cursor.getColumnIndex(DBColumn.TYPE)) != -1) {
            String type = cursor.getString(index);
            logItem.mType = Type.valueOf(type);
        }
        if ((index = cursor.getColumnIndex(DBColumn.STATUS)) != -1) {
            String status = cursor.getString(index);
            logItem.mStatus = Status.valueOf(status);
        }
        if ((index = cursor.getColumnIndex(DBColumn.BEGIN)) != -1) {
            long begin = cursor.getLong(index);
            // A zero column keeps the time already read from the JSON.
            if (0 != begin) {
                logItem.mBegin = begin;
            }
        }
        if ((index = cursor.getColumnIndex(DBColumn.END)) != -1) {
            long end = cursor.getLong(index);
            if (0 != end) {
                logItem.mEnd = end;
            }

        }
        return logItem;
    }
}
