/*
 * Stores and reads Volume objects in the volume_ table. insertOrUpdateVolume maps a Volume to
 * ContentValues and replaces any conflicting row, and batchInsertVolumes wraps many such writes in
 * one transaction. Reads select by owner_code_ and the associated_ flag ('0' for the owner's own
 * volumes, '1' for associates), then convert each cursor row back into a Volume. Deletes use the
 * same split.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.W6sBaseRepository
import com.prirator.model.Volume

class VolumeDao {

    /**
     * Runs every insert inside one transaction. If any insert throws, setTransactionSuccessful is
     * skipped, so endTransaction ends the transaction without committing it, and the exception is
     * only printed, never passed to the caller.
     */
    fun batchInsertVolumes(volumes: List<Volume>) {
        val writ = W6sBaseRepository.getWritableDatabase()
        writ.beginTransaction()
        try {
            volumes.forEach { insertOrUpdateVolume(it) }
            writ.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // endTransaction has its own try, so a failure while closing the transaction is
                // also swallowed.
                writ.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * CONFLICT_REPLACE means a row that clashes with an existing one on a unique constraint
     * deletes the old row and inserts this one in its place.
     */
    fun insertOrUpdateVolume(volume: Volume) {
        val writ = W6sBaseRepository.getWritableDatabase()
        writ.insertWithOnConflict("volume_", null, getContentValues(volume), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns only the owner's own volumes (associated_ = '0'); queryAssociates differs only in
     * selecting '1'. The owner code is bound as a parameter rather than built into the SQL text.
     */
    fun queryVolumes(ownerCode: String): ArrayList<Volume> {
        val sql = "select * from volume_ where owner_code_ = ?  and associated_ = '0'"

        val reader = W6sBaseRepository.getReadableDatabase()
        val cursor = reader.rawQuery(sql, arrayOf(ownerCode))
        return getVolumeFromCursor(cursor)
    }

    fun queryAssociates(ownerCode: String): ArrayList<Volume> {
        val sql = "select * from volume_ where owner_code_ = ?  and associated_ = '1'"

        val reader = W6sBaseRepository.getReadableDatabase()
        val cursor = reader.rawQuery(sql, arrayOf(ownerCode))
        return getVolumeFromCursor(cursor)
    }

    /**
     * Removes a single row by id_, which getContentValues fills from volumeId.
     */
    fun deleteVolume(volumeId: String) {
        val writ = W6sBaseRepository.getWritableDatabase()

        val sql = "delete from volume_ where id_ = ?"
        writ.execSQL(sql, arrayOf<Any>(volumeId))
    }

    /**
     * orgCode is matched against owner_code_, and only non-associated rows are removed, so the
     * same owner's associates stay until deleteAssociates runs.
     */
    fun deleteVolumes(orgCode: String) {
        val writ = W6sBaseRepository.getWritableDatabase()

        val sql = "delete from volume_ where owner_code_ = ? and associated_ = '0'"
        writ.execSQL(sql, arrayOf<Any>(orgCode))
    }

    fun deleteAssociates(orgCode: String) {
        val writ = W6sBaseRepository.getWritableDatabase()

        val sql = "delete from volume_ where owner_code_ = ? and associated_ = '1'"
        writ.execSQL(sql, arrayOf<Any>(orgCode))
    }

    /**
     * Reads the cursor to the end and always closes it. If reading a row throws, the loop stops
     * and the rows read so far are returned. A query with no rows gives an empty list, not null.
     */
    private fun getVolumeFromCursor(cursor: Cursor): ArrayList<Volume> {
        val volumes : ArrayList<Volume> = arrayListOf()
        try {
            while (cursor.moveToNext()) {
                val volume = fromCursor(cursor) ?: continue

                volumes.add(volume)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return volumes
    }

    private fun getContentValues(volume: Volume): ContentValues {
        val cv = ContentValues()
        cv.apply {
            put("id_", volume.volumeId)
            // The volume_id_ column holds volumeType, and fromCursor reads it back into
            // volumeType, so writing and reading stay symmetric.
            put("volume_id_", volume.volumeType)
            put("owner_id_", volume.ownerId)
            put("owner_code_", volume.ownerCode)
            put("name_", volume.name)
            put("total_size_", volume.totalSize)
            put("max_size_", volume.maxSize)
            put("create_time_", volume.createTime)
            put("associated_", volume.associate)
            put("watermark_", volume.watermark)
            put("readonly_", volume.readonly)
            put("shareable_", volume.shareable)
            put("pinyin_", volume.pinyin)
        }
       return cv
    }

    /**
     * Every column is optional: when getColumnIndex returns -1, the field keeps its Volume
     * default, so a narrower select still yields a Volume.
     */
    private fun fromCursor(cursor: Cursor): Volume? {
        val volume = Volume()

        var index = cursor.getColumnIndex("id_")
        if (index != -1) {
            volume.volumeId = cursor.getString(index)
        }

        index = cursor.getColumnIndex("volume_id_")
        if (index != -1) {
            volume.volumeType = cursor.getString(index)
        }

        index = cursor.getColumnIndex("owner_id_")
        if (index != -1) {
            volume.ownerId = cursor.getString(index)
        }

        index = cursor.getColumnIndex("owner_code_")
        if (index != -1) {
            volume.ownerCode = cursor.getString(index)
        }

        index = cursor.getColumnIndex("name_")
        if (index != -1) {
            volume.name = cursor.getString(index)
        }

        index = cursor.getColumnIndex("total_size_")
        if (index != -1) {
            volume.totalSize = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("max_size_")
        if (index != -1) {
            volume.maxSize = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("create_time_")
        if (index != -1) {
            volume.createTime = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("associated_")
        if (index != -1) {
            volume.associate = cursor.getInt(index)
        }

        index = cursor.getColumnIndex("watermark_")
        if (index != -1) {
            volume.watermark = cursor.getString(index)
        }

        index = cursor.getColumnIndex("readonly_")
        if (index != -1) {
            // Only the exact string "1" gives true, both here and for shareable_ below; "0", any
            // other text or a null column give false.
            volume.readonly = cursor.getString(index) == "1"
        }

        index = cursor.getColumnIndex("shareable_")
        if (index != -1) {
            volume.shareable = cursor.getString(index) == "1"
        }

        index = cursor.getColumnIndex("pinyin_")
        if (index != -1) {
            volume.pinyin = cursor.getString(index)
        }

        return volume
    }


}
