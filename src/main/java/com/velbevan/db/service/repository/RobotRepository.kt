/*
 * Saves robot records to one table and reads them back. Before a record is written, a key that
 * holds a brace-wrapped section has its prefix and suffix fields filled from the text around that
 * section. Rows go in through RobotDBHelper's content values and come out through its fromCursor.
 * Lookups, updates and deletes pick rows by the order_id_ column.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.W6sBaseRepository
import com.velbevan.db.service.dbHelper.RobotDBHelper
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.db.SQLiteDatabase

class RobotRepository : W6sBaseRepository() {

    companion object {
        /**
         * Opens the brace-wrapped section inside a key, and SUFFIX closes it.
         */
        const val PREFIX = "{"

        const val SUFFIX = "}"

        /**
         * A shared instance, kept as a var so it can be reassigned.
         */
        var sInstance = RobotRepository()
    }

    private val TAG: String = RobotRepository::class.java.simpleName

    /**
     * Returns false if any step throws. The exception is printed, not rethrown, and the
     * transaction is always ended in finally.
     */
    fun batchInsertRobotInstruct(robotDataList: MutableList<RobotData>): Boolean {

        var isOk = true
        val database = getWritableDatabase()
        try {
            database.beginTransaction()
            for (robotData in robotDataList) {

                // Only the first "{...}" is handled. For "hi{\d+}ok", prefix is "hi" and suffix is
                // "ok". A null key throws; a "{" with no later "}" leaves the suffix null.
                if (robotData.key!!.contains(PREFIX)) { // {} 包裹正则表达式,同时本仅仅支持解析一个正则表达式

                    robotData.prefix = robotData.key!!.split(PREFIX)[0]

                    robotData.suffix = robotData.key!!.split(PREFIX)[1].split(SUFFIX).getOrNull(1)
                }

                // With the replace conflict mode, a clash on a unique key overwrites the stored
                // row.
                getWritableDatabase().insertWithOnConflict(RobotDBHelper.TABLE_NAME, null,
                    RobotDBHelper.getContentValues(robotData), SQLiteDatabase.CONFLICT_REPLACE)
            }
            // Reached only when every insert ran without throwing. An empty list gets here at once
            // and returns true.
            database.setTransactionSuccessful()

        } catch (e: Exception) {
            isOk = false
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
        return isOk
    }

     /**
      * Overwrites the row whose order_id_ equals updateData.id, after filling prefix and suffix
      * the same way as the batch insert.
      */
     fun updateReplyNoticeStatus(updateData: RobotData): Boolean {
        var replyNoticeStatusUpdateRS = true

        if (updateData.key!!.contains(PREFIX)) { // {} 包裹正则表达式,同时本仅仅支持解析一个正则表达式

            updateData.prefix = updateData.key!!.split(PREFIX)[0]

            updateData.suffix = updateData.key!!.split(PREFIX)[1].split(SUFFIX).getOrNull(1)
        }

        val whereClause = "order_id_=?"
        val result = getWritableDatabase()
                .updateWithOnConflict(RobotDBHelper.TABLE_NAME, RobotDBHelper.getContentValues(updateData), whereClause, arrayOf(updateData.id), SQLiteDatabase.CONFLICT_REPLACE)

        // Only -1 counts as failure, so an update that matches no row still returns true.
        if (result.toInt() == -1) {
            replyNoticeStatusUpdateRS = false
        }
        return replyNoticeStatusUpdateRS

    }

    /**
     * Returns an empty list when nothing matches or no cursor comes back. The use block closes the
     * cursor.
     */
    fun queryDiscussionById(orderId: String): MutableList<RobotData> {
        val sql = "select * from ${RobotDBHelper.TABLE_NAME} where order_id_ = ?"
        val dataList: MutableList<RobotData> = ArrayList()
       getWritableDatabase().rawQuery(sql, arrayOf(orderId))?.use { cursor ->
            while (cursor.moveToNext()) {
                val robotData= RobotDBHelper.fromCursor(cursor)
                dataList.add(robotData)
            }
        }
        return dataList
    }

    fun queryAllRobotData(): ArrayList<RobotData> {
        val allRobotDataList: ArrayList<RobotData> = arrayListOf<RobotData>()
        val sql = "select * from ${RobotDBHelper.TABLE_NAME}"

        getWritableDatabase().rawQuery(sql, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val robotData = RobotDBHelper.fromCursor(cursor)
                allRobotDataList.add(robotData)
            }
        }

        return allRobotDataList
    }


    fun removeAllDiscussionsCategory() : Boolean {
        return removeAll(RobotDBHelper.TABLE_NAME)
    }

    fun removeDiscussionCategoryRS(orderId: String): Boolean {
        var deleteRS = false
        val swdb: SQLiteDatabase = getWritableDatabase()
        val deletedCount = swdb.delete(RobotDBHelper.TABLE_NAME, "order_id_=?", arrayOf(orderId))
        // True only if at least one row was deleted, so an unknown orderId gives false.
        if (0 != deletedCount) {
            deleteRS = true
        }

        return deleteRS
    }
}
