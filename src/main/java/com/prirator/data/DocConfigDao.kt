/*
 * Saves a DocsResult.Result into the doc_config_ table and rebuilds one from a cursor row.
 * insertOrUpdateDocRole converts the result with getContentValues and inserts it with the replace
 * conflict mode. fromCursor is public, so a caller that ran its own query can map each row. Column
 * names must stay identical in both methods, including max_share_items, which has no trailing
 * underscore.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.W6sBaseRepository
import com.prirator.api.resp.DocsResult

/**
 * doc_config_表对应的操作
 *
 * */
class DocConfigDao {

    // 存储或者更新 文档配置表
    fun insertOrUpdateDocRole(result: DocsResult.Result): Long {
        val database = W6sBaseRepository.getWritableDatabase()
        // A row that clashes on a unique key is replaced rather than rejected, and the insert
        // result is returned as is. Exceptions are not caught here and reach the caller.
        return database.insertWithOnConflict("doc_config_", null, getContentValues(result), SQLiteDatabase.CONFLICT_REPLACE)
    }


    // 获取doc config 封装的 ContentValues
    private fun getContentValues(result: DocsResult.Result): ContentValues {
        val values = ContentValues()
        values.put("volume_id_", result.volumeId)
        values.put("volume_type_", result.volumeType)
        values.put("parent_id_", result.parentId)
        values.put("share_item_expire_after_mills_", result.shareItemExpireAfterMills)
        values.put("max_share_item_size_", result.maxShareItemSize)
        // fromCursor reads readonly_ and shareable_ back as true only when the stored text is
        // exactly "1".
        values.put("readonly_", result.readOnly)
        values.put("watermark_", result.watermark)
        values.put("total_count_", result.totalCount)
        values.put("max_share_items", result.maxShareItems)
        values.put("max_file_size_", result.maxFileSize)
        values.put("total_size_", result.totalSize)
        values.put("share_item_default_mills_", result.shareItemDefaultMills)
        values.put("expire_after_mills_", result.expireAfterMills)
        values.put("shareable_", result.shareable)

        return values
    }


    /**
     * 获取数据库列的数据
     * */
    fun fromCursor(cursor: Cursor): DocsResult.Result {
        val config = DocsResult.Result()
        // Each column is copied only when present, so missing columns leave the defaults of
        // DocsResult.Result for those fields.
        var columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            config.volumeId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_type_")
        if (columnIndex != -1) {
            config.volumeType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("parent_id_")
        if (columnIndex != -1) {
            config.parentId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("share_item_expire_after_mills_")
        if (columnIndex != -1) {
            config.shareItemExpireAfterMills = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("max_share_item_size_")
        if (columnIndex != -1) {
            config.maxShareItemSize = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("readonly_")
        if (columnIndex != -1) {
            // Any stored text other than "1", including "true" or null, gives false.
            config.readOnly = cursor.getString(columnIndex) == "1"
        }

        columnIndex = cursor.getColumnIndex("watermark_")
        if (columnIndex != -1) {
            config.watermark = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("total_count_")
        if (columnIndex != -1) {
            // Counts are read with getInt and the other numeric columns with getLong, matching the
            // types of the fields they are assigned to.
            config.totalCount = cursor.getInt(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("max_share_items")
        if (columnIndex != -1) {
            config.maxShareItems = cursor.getInt(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("max_file_size_")
        if (columnIndex != -1) {
            config.maxFileSize = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("total_size_")
        if (columnIndex != -1) {
            config.totalSize = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("share_item_default_mills_")
        if (columnIndex != -1) {
            config.shareItemDefaultMills = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("expire_after_mills_")
        if (columnIndex != -1) {
            config.expireAfterMills = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("shareable_")
        if (columnIndex != -1) {
            // The same rule as readonly_ applies here: only "1" is true.
            config.shareable = cursor.getString(columnIndex) == "1"
        }

        return config
    }

}
