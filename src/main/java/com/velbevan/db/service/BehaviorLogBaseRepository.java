package com.velbevan.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;

/**
 * The base of the behaviour log's repository: the logs are kept in a database of their own on the device, apart
 * from the users' databases, so a visit goes on being logged across log-ins.
 */
public class BehaviorLogBaseRepository {

    private static final BehaviorLogDBHelper HELPER = new BehaviorLogDBHelper();

    private static SQLiteOpenHelper sOpenHelper;
    private static Context sContext;

    private static synchronized SQLiteOpenHelper openHelper() {
        Context context = BaseApplicationLike.baseContext.getApplicationContext();
        if (null == sOpenHelper || sContext != context) {
            sContext = context;
            sOpenHelper = new SQLiteOpenHelper(context, "behavior_log.db", null, 1) {
                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    HELPER.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    HELPER.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            };
        }
        return sOpenHelper;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(openHelper().getWritableDatabase());
    }

    public static SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(openHelper().getReadableDatabase());
    }

    /** The value quoted for SQL: 'a'. */
    public static String getInStringParams(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
