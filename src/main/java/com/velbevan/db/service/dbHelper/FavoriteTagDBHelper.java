/*
 * Keeps favorite tag names in their own SQLite table with one name column and two extension
 * columns. getContentValues writes only the name, and fromCursor reads that name back as a
 * FavoriteTag. The table is created in onCreate, and onUpgrade creates it again for databases
 * older than version 22.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SQLiteDatabase;
import com.w6s.model.favorite.FavoriteTag;

public class FavoriteTagDBHelper implements DBHelper {

    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "favorite_tag_";

    /**
     * No primary key or unique constraint, so the same tag name can be stored more than once.
     */
    private static final String SQL_EXEC = "create table " + FavoriteTagDBHelper.TABLE_NAME + " ( " +

            FavoriteTagDBHelper.DBColumn.TAG_NAME + " text " + "," +

            DBColumn.EXTENSION1 + " text " + "," +

            //保留字段
            DBColumn.EXTENSION2 + " text " +

            " ) ";


    public static class DBColumn {
        public static final String TAG_NAME = "tag_name_";

        public static final String EXTENSION1 = "extension1_";

        public static final String EXTENSION2 = "extension2_";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The statement has no "if not exists"; when the table is already there, the exception is
        // caught and only printed.
        if (oldVersion < 22) {
            try {
                db.execSQL(SQL_EXEC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ContentValues getContentValues(String favoriteTag) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.TAG_NAME, favoriteTag);
        return values;
    }

    /**
     * Needs a non-null cursor on a row; returns null when TAG_NAME is not in the projection.
     */
    public static FavoriteTag fromCursor(Cursor cursor) {

        int columnIndex;
        columnIndex = cursor.getColumnIndex(FavoriteTagDBHelper.DBColumn.TAG_NAME);
        if (columnIndex != -1) {
            return new FavoriteTag(cursor.getString(columnIndex));
        }

        return null;
    }
}
