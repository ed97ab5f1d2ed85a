package com.selnotro.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The app's database handle: the calls the app makes, on Android's SQLite.
 */
public class SQLiteDatabase {

    /** Replace the row on conflict. */
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDatabase.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return mDatabase.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mDatabase.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }
}
