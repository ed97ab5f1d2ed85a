package com.velbevan.db.service;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.db.SQLiteDatabase;

/**
 * The base of the local repositories: the logged-in user's database.
 */
public class W6sBaseRepository {

    public static SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(AtworkDatabaseHelper.getInstance(BaseApplicationLike.baseContext).getWritableDatabase());
    }

    public static SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(AtworkDatabaseHelper.getInstance(BaseApplicationLike.baseContext).getReadableDatabase());
    }

    /** Empties the table; whether that worked. */
    public static boolean removeAll(String table) {
        try {
            getWritableDatabase().delete(table, null, null);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
