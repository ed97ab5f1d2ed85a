/*
 * Static access to the log_ table of behavior log items. It counts rows, selects items for upload
 * or by type and time span, marks items as uploaded, sets end times, inserts or replaces items,
 * prunes old rows and sums today's client visit time. Reads use getReadableDatabase and turn each
 * row into a LogItem through BehaviorLogDBHelper.fromCursor, dropping any null result. Writes use
 * getWritableDatabase. Each batch method calls the matching single-row method for every item
 * between beginTransaction and endTransaction. Times in begin_ and end_ are compared against
 * TimeUtil millisecond values.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.BehaviorLogBaseRepository;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BehaviorLogRepository extends BehaviorLogBaseRepository {

    @Deprecated
    public static boolean isTodayClientOpened() {
        // Today's date as a yyyy-MM-dd string, compared with the day_ column rather than with
        // begin_.
        String today = TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");
        String sql = "select count(*) as count from log_ where type_ = ? and day_ = ?";

        Cursor cursor = null;
        int count = 0;
        try {
            final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{Type.CLIENT_CLICK.toString(), today});
            // count(*) yields a single row, so count stays 0 only if the query returns nothing.
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // True when at least one CLIENT_CLICK row carries today's day_ value.
        return count > 0;


    }

    public static int queryCount(){
        TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");
        String sql = "select count(*) as count from log_";

        Cursor cursor = null;
        int count = 0;
        try {
            final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // The SQL has no placeholders, so an empty argument array is passed.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;

    }

    public static List<LogItem> queryRecentUnUploadLogs(Context context, long hookTime) {
        // Picks rows that began at or before hookTime, have uploaded_ 0 and whose status is not
        // LOCAL. They are ordered newest first and capped at 100 rows, so older pending rows wait
        // for a later call.
        String sql = "select * from log_ where begin_ <= " + hookTime +  " and " +

                "uploaded_ = 0 and status != '" + Status.LOCAL.toString() + "' order by begin_ desc limit 100 offset 0 ";

        List<LogItem> logItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                // Rows for which fromCursor returns null are dropped, so the list can be shorter
                // than the row count.
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if (null != logItem) {
                    logItemList.add(logItem);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return logItemList;
    }

    /**
     * 按日志所属时间段进行周期查询
     */
    public static List<LogItem> queryLogItems(String type, long from, long to) {

        // The type is passed through getInStringParams from the base repository before being
        // spliced into the SQL.
        String sql = "select * from log_ where type_= " + getInStringParams(type);
        // A bound of 0 or less leaves that side open. For example, from=0 and to=5000 adds only
        // "begin_ <= 5000".
        if (0 < from) {
            sql += " and begin_ >= " + from;
        }

        if (0 < to) {
            sql += " and begin_ <= " + to;
        }

        //倒序查询(今天->昨天)
        sql += " order by begin_ desc";

        List<LogItem> logItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if (null != logItem) {
                    logItemList.add(logItem);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return logItemList;
    }


    /**
     * Returns false if any update throws. The exception is caught and printed, and
     * setTransactionSuccessful is skipped.
     */
    public static boolean batchUpdateUploadStatus(List<LogItem> logItemList) {
        boolean result = true;
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            for(LogItem logItem : logItemList) {
                updateUploadStatus(logItem);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Runs on both the success and the failure path, so the transaction begun above is
            // always ended.
            sqLiteDatabase.endTransaction();
        }

        return result;
    }

    /**
     * Always returns true. A failure surfaces only as an exception from execSQL, which is how the
     * batch method detects it.
     */
    public static boolean updateUploadStatus(LogItem logItem) {
        String sql = "update log_ set uploaded_ = ? where id_ = ?";
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        //标记为已上传
        sqLiteDatabase.execSQL(sql, new String[]{"1", logItem.mId});
        return true;
    }

    public static boolean batchUpdateEndTime(List<LogItem> logItemList) {
        boolean result = true;
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            for(LogItem logItem : logItemList) {
                updateEndTime(logItem);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            sqLiteDatabase.endTransaction();
        }

        return result;
    }


    public static boolean updateEndTime(LogItem logItem) {
        // Uses the item's mId and mEnd, so the item must already carry its final end time.
        return updateEndTime(logItem.mId, logItem.mEnd);
    }

    public static boolean updateEndTime(String logId, long endTime) {
        String sql = "update log_ set end_ = ? where id_ = ?";
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // The long is turned into a string by concatenation, for example 4000 becomes "4000".
        sqLiteDatabase.execSQL(sql, new String[]{"" + endTime, logId});
        return true;
    }

    /**
     * Unlike the other batch methods, result starts false and becomes true only after
     * setTransactionSuccessful has run.
     */
    public static boolean batchInsert(List<LogItem> logItemList) {
        boolean result = false;
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            for(LogItem item : logItemList) {
                insert(item);
            }
            sqLiteDatabase.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return result;
    }

    public static boolean insert(LogItem logItem) {
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = BehaviorLogDBHelper.getContentValue(logItem);
        // CONFLICT_REPLACE makes a conflicting row be replaced instead of rejected.
        // insertWithOnConflict returns -1 when the insert fails.
        long result = sqLiteDatabase.insertWithOnConflict("log_", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != result;
    }

    public static boolean clearLogsBeforeToday(){
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Only rows already marked uploaded_ 1 that began before the start of today are deleted.
        // Returns true if at least one row was removed.
        long result = sqLiteDatabase.delete("log_", "begin_ < ? and uploaded_ = ?", new String[]{""+TimeUtil.getTodayTimeInMillis(),"1"});
        return 0 < result;
    }


    public static boolean clearLocalLogsBeforeMonth(){
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // LOCAL rows, which queryRecentUnUploadLogs never selects, are removed once they began
        // before getLastMonthTimeInMillis.
        long result = sqLiteDatabase.delete("log_", "begin_ < ? and status = ?", new String[]{""+TimeUtil.getLastMonthTimeInMillis(), Status.LOCAL.toString()});
        return 0 < result;
    }

    /**
     * 统计数据库中当天客户端访问的总时长
     */
    public static long countClientVisitDurationTodayInDb() {
        // Filters on end_ rather than begin_, so a CLIENT_VISIT that started before today but
        // ended today is counted with its whole length.
        String sql = "select * from log_ where " +
                "end_ >= ? and " +
                "type_= ?" +
                " order by end_ asc";

        List<LogItem> logItemList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{TimeUtil.getTodayTimeInMillis()+"", Type.CLIENT_VISIT.toString()});
            while (cursor.moveToNext()) {
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if (null != logItem) {
                    logItemList.add(logItem);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        long clientVisitTime = 0l;
        for(LogItem logItem : logItemList) {
            if (-1 == logItem.mEnd) {
                //若存在没有完成的, 则统计不予计算
                continue;
            }
            // Adds each visit's length. For example, begin 1000 and end 4000 add 3000 to the
            // total.
            clientVisitTime += (logItem.mEnd - logItem.mBegin);

        }

        return clientVisitTime;
    }

}
