package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.selnotro.db.SQLiteDatabase;

/**
 * The voice instructions synced from the backend, one row an instruction.
 */
public class RobotDBHelper implements DBHelper {

    public static final String TABLE_NAME = "robot_instruction_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( "
                + DBColumn.ORDER_ID + " text primary key, "
                + DBColumn.KEY + " text, "
                + DBColumn.PREFIX + " text, "
                + DBColumn.SUFFIX + " text, "
                + DBColumn.INSTRUCTION + " text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(RobotData robotData) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.ORDER_ID, robotData.getId());
        cv.put(DBColumn.KEY, robotData.getKey());
        cv.put(DBColumn.PREFIX, robotData.getPrefix());
        cv.put(DBColumn.SUFFIX, robotData.getSuffix());
        cv.put(DBColumn.INSTRUCTION, robotData.getInstruction());
        return cv;
    }

    /** A missing prefix or suffix stays null. */
    public static RobotData fromCursor(Cursor cursor) {
        RobotData robotData = new RobotData();
        robotData.setId(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.ORDER_ID)));
        robotData.setKey(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.KEY)));
        robotData.setPrefix(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.PREFIX)));
        robotData.setSuffix(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.SUFFIX)));
        robotData.setInstruction(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.INSTRUCTION)));
        return robotData;
    }

    public static class DBColumn {
        public static final String ORDER_ID = "order_id_";
        public static final String KEY = "key_";
        public static final String PREFIX = "prefix_";
        public static final String SUFFIX = "suffix_";
        public static final String INSTRUCTION = "instruction_";
    }
}
