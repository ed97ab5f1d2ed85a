/*
 * Stores Doc records in two local SQLite tables, doc_center_ and doc_expiring_, and reads them
 * back. Every write goes through getContentValues, which flattens a Doc, its owner and its
 * JSON-encoded metadata into columns, and then through insertWithOnConflict with CONFLICT_REPLACE,
 * so a row that clashes on a unique key is replaced rather than rejected. Reads build
 * parameterized select statements and pass the cursor to getDocListFromCursor or fromCursor, which
 * map rows back to Doc and close the cursor. The batch insert and delete methods wrap their
 * per-row calls in one transaction.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc

class DocsDao {

    /** --------------------------------批量操作---------------------------------------- **/
    /**
     * 返回批量插入数据是，是否成功
     */
    fun batchInsertDocs(list: List<Doc>): Boolean {
        // Each doc goes through insertOrUpdateDoc inside one transaction, and the method returns
        // true only if no exception was thrown. An insert that reports failure through its return
        // value rather than by throwing still counts as success here.
        W6sBaseRepository.getWritableDatabase().also {
            it.beginTransaction()
            return try {
                list.forEach { doc ->
                    insertOrUpdateDoc(doc)
                }
                // Marking the transaction successful is what lets endTransaction commit. If any
                // insert throws, this line is skipped and endTransaction rolls the whole batch
                // back.
                it.setTransactionSuccessful()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            } finally {
                // The return value is already computed when finally runs, and an exception thrown
                // from endTransaction would replace it. Catching the exception here keeps the true
                // or false result.
                try {
                    it.endTransaction()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uses the same transaction pattern as batchInsertDocs, but the rows go into doc_expiring_
     * through insertOrUpdateExpiringDoc.
     */
    fun batchInsertExpiringDocs(list: List<Doc>): Boolean {
        W6sBaseRepository.getWritableDatabase().also {
            it.beginTransaction()
            return try {
                list.forEach { doc ->
                    insertOrUpdateExpiringDoc(doc)
                }
                it.setTransactionSuccessful()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            } finally {
                try {
                    it.endTransaction()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns the row id given by insertWithOnConflict. With CONFLICT_REPLACE, a doc whose key
     * already exists overwrites the stored row.
     */
    fun insertOrUpdateDoc(doc: Doc): Long {
        val writableDb = W6sBaseRepository.getWritableDatabase()
        return writableDb.insertWithOnConflict(
            "doc_center_", null,
            getContentValues(doc), SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Writes the same columns as insertOrUpdateDoc, but into doc_expiring_, and it ignores the
     * insert result.
     */
    fun insertOrUpdateExpiringDoc(doc: Doc) {
        val writableDb = W6sBaseRepository.getWritableDatabase()
        writableDb.insertWithOnConflict(
            "doc_expiring_", null,
            getContentValues(doc), SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun queryDocList(request: DocCommonReq?): ArrayList<Doc> {
        val query =
            "select * from doc_center_ where volume_id_ = ? " +
                    "and volume_type_ = ? and parent_id_ = ? " +
                    "and owner_code_ = ? "
        // A null request or a null field turns into the text "null" through string templates. For
        // example, volumeId = null binds "null", so only rows whose column holds that literal text
        // match.
        val args = arrayListOf(
            "${request?.volumeId}", "${request?.volumeType}",
            "${request?.parentId}", "${request?.ownerCode}"
        )
        return StringBuilder(query).run {
            // TextUtils.isEmpty is true for both null and "", so the file type filter is added
            // only when a real value is given.
            if (!TextUtils.isEmpty(request?.fileType)){
                append(" and file_type_ = ?")
                args.add("${request?.fileType}")
            }
            // move modes other than 0 and 4 list directories only
            if (request?.moveMode != 0 && request?.moveMode != 4){
                // A null request makes request?.moveMode null, which is neither 0 nor 4, so a
                // missing request also restricts the result to directories.
                append(" and doc_type_='directory'")
            }
            val readableDatabase = W6sBaseRepository.getReadableDatabase()
            // Inside run, toString() is the StringBuilder's, so it includes any clauses appended
            // above.
            val cursor = readableDatabase.rawQuery(toString(), args.toTypedArray())
            getDocListFromCursor(cursor)
        }

    }


    /**
     * Matches the keyword as a substring of the display name, pinyin, initial or owner name,
     * within one volume and owner. The parentheses keep the OR group from overriding the AND
     * conditions.
     */
    fun searchLocalDocList(request: DocCommonReq, keyword: String): ArrayList<Doc> {
        val query = StringBuilder(
            "select * from doc_center_ where volume_id_ = ? " +
                    "and volume_type_ = ? and owner_code_ = ? " +
                    "and (display_name_ like ? or pinyin_ like ? or initial_ like ? " +
                    "or owner_name_ like ?)"
        )
        // For example, keyword "ab" becomes "%ab%". Any % or _ typed in the keyword also acts as a
        // LIKE wildcard.
        val likeKeyword = "%$keyword%"
        val args = arrayListOf(
            "${request.volumeId}", "${request.volumeType}", "${request.ownerCode}",
            likeKeyword, likeKeyword, likeKeyword, likeKeyword
        )
        // Without a parentId the search covers the whole volume. With one, it stays inside that
        // parent.
        if (!TextUtils.isEmpty(request.parentId)) {
            query.append(" and parent_id_ = ?")
            args.add("${request.parentId}")
        }
        val readableDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = readableDatabase.rawQuery(query.toString(), args.toTypedArray())
        return getDocListFromCursor(cursor)
    }

    /**
     * Filters on owner code only, so every expiring doc for that owner is returned whatever its
     * volume or parent.
     */
    fun queryExpiringDocList(docCommonReq: DocCommonReq): ArrayList<Doc> {
        val query = StringBuilder(
            "select * from doc_expiring_ where owner_code_ = ?"
        )
        val readableDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = readableDatabase.rawQuery(query.toString(), arrayOf("${docCommonReq.ownerCode}"))
        return getDocListFromCursor(cursor)
    }


    fun queryDocById(id: String): Doc? {
        val query = "select * from doc_center_ where id_ = ?"
        val readableDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = readableDatabase.rawQuery(query, arrayOf(id))
        cursor?.let {
            try {
                // The cursor is positioned on the first row before fromCursor reads it. The
                // finally block closes the cursor even after this return.
                return if (it.count == 0 || !it.moveToFirst()) null else fromCursor(it)
            } finally {
                it.close()
            }
        }
        // Reached only when rawQuery gave back a null cursor.
        return null
    }

    /**
     * Deletes the rows that queryDocList would list for the same volume, parent and owner, but
     * without its file type and directory filters. Exceptions are printed and swallowed.
     */
    fun deleteDocListByRequest(request: DocCommonReq) {
        val writableDatabase = W6sBaseRepository.getWritableDatabase()
        try {
            val query = "delete from doc_center_ where volume_id_ = ? " +
                    "and volume_type_ = ? and parent_id_ = ? " +
                    "and owner_code_ = ? "
            val args = arrayOf(
                "${request.volumeId}", "${request.volumeType}",
                "${request.parentId}", "${request.ownerCode}"
            )
            writableDatabase.execSQL(query, args)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun batchDeleteDocList(deleteIds: ArrayList<String>?) {
        // Returns early before any transaction is opened.
        if (ListUtil.isEmpty(deleteIds)) return

        val writableDatabase = W6sBaseRepository.getWritableDatabase()
        try {
            writableDatabase.beginTransaction()
            deleteIds!!.forEach {
                val sql = "delete from doc_center_ where id_=?"
                val arg = arrayOf(it)
                writableDatabase.execSQL(sql, arg)
            }
            // If any delete threw, this line is skipped and endTransaction in finally rolls back
            // every delete in the batch.
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Removes every expiring doc for the owner. Nothing is caught here, so SQL errors reach the
     * caller.
     */
    fun batchDeleteExpiringDocList(request: DocCommonReq) {
        val writableDatabase = W6sBaseRepository.getWritableDatabase()
        val sql = "delete from doc_expiring_ where owner_code_=?"
        val arg = arrayOf("${request.ownerCode}")
        writableDatabase.execSQL(sql, arg)
    }

    fun deleteExpiringDoc(id: String) {
        val writableDatabase = W6sBaseRepository.getWritableDatabase()
        val sql = "delete from doc_expiring_ where id_=?"
        val arg = arrayOf(id)
        writableDatabase.execSQL(sql, arg)
    }

    /**
     * Deletes only from doc_center_. A row with the same id in doc_expiring_ is left in place.
     */
    fun deleteDoc(id: String) {
        val writableDatabase = W6sBaseRepository.getWritableDatabase()
        val sql = "delete from doc_center_ where id_=?"
        val arg = arrayOf(id)
        writableDatabase.execSQL(sql,arg)
    }


    /**
     * A null cursor gives an empty list. If a row throws partway through, the docs read so far are
     * still returned, and the cursor is closed in every case.
     */
    private fun getDocListFromCursor(cursor: Cursor?): ArrayList<Doc> {
        val docs = arrayListOf<Doc>()
        cursor ?: return docs

        try {
            while (cursor.moveToNext()) {
                fromCursor(cursor)?.let {
                    docs.add(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return docs
    }

    /**
     * Column names here must match the names fromCursor reads. The columns extension1_,
     * extension2_ and extension3_ hold showWithoutAddFile, acl and pin.
     */
    private fun getContentValues(doc: Doc): ContentValues {
        return ContentValues().apply {
            put("id_", doc.id)
            put("volume_id_", doc.volumeId)
            put("volume_type_", doc.volumeType)
            put("parent_id_", doc.parentId)
            put("name_", doc.docName)
            put("display_name_", doc.docDisplayName)
            put("file_type_", doc.fileType)
            put("remote_path", doc.docRemotePath)
            put("mime_type_", doc.mimeType)
            put("file_size", doc.size)
            put("extension_", doc.extension)
            put("pinyin_", doc.pinYin)
            put("initial_", doc.initial)
            put("state_", doc.state)
            put("create_time_", doc.createTime)
            put("last_modify_time_", doc.modifyTime)
            put("expired_time_", doc.expireTime)
            put("index_", doc.index)
            put("md5_", doc.md5)
            put("doc_type_", doc.docType)
            put("owner_id_", doc.owner.userId)
            put("owner_name_", doc.owner.name)
            put("owner_username_", doc.owner.username)
            put("shared_", doc.shared)
            // Gson turns a null map into the text "null", which fromCursor reads back as a null
            // map.
            put("meta_data_", Gson().toJson(doc.metadata))
            put("searchable_", doc.searchable)
            put("name_path", doc.namePath)
            put("owner_code_", doc.ownerCode)
            put("downloads_", doc.downloads)
            put("favorite_", doc.favorite)
            put("extension1_", doc.showWithoutAddFile)
            put("extension2_", doc.acl)
            put("extension3_", doc.pin)
        }
    }

    /**
     * A column missing from the cursor has index -1 and leaves that field at its Doc default, so a
     * partial select still yields a Doc. The shown code never returns null.
     */
    private fun fromCursor(cursor: Cursor): Doc? {
        return Doc().apply {
            cursor.getColumnIndex("id_").let { if (it != -1) id = cursor.getString(it) }
            cursor.getColumnIndex("volume_id_").let { if (it != -1) volumeId = cursor.getString(it) }
            cursor.getColumnIndex("volume_type_").let { if (it != -1) volumeType = cursor.getString(it) }
            cursor.getColumnIndex("parent_id_").let { if (it != -1) parentId = cursor.getString(it) }
            cursor.getColumnIndex("name_").let { if (it != -1) docName = cursor.getString(it) }
            cursor.getColumnIndex("display_name_").let { if (it != -1) docDisplayName = cursor.getString(it) }
            cursor.getColumnIndex("file_type_").let { if (it != -1) fileType = cursor.getString(it) }
            cursor.getColumnIndex("remote_path").let { if (it != -1) docRemotePath = cursor.getString(it) }
            cursor.getColumnIndex("mime_type_").let { if (it != -1) mimeType = cursor.getString(it) }
            cursor.getColumnIndex("file_size").let { if (it != -1) size = cursor.getLong(it) }
            cursor.getColumnIndex("extension_").let { if (it != -1) extension = cursor.getString(it) }
            cursor.getColumnIndex("pinyin_").let { if (it != -1) pinYin = cursor.getString(it) }
            cursor.getColumnIndex("initial_").let { if (it != -1) initial = cursor.getString(it) }
            cursor.getColumnIndex("state_").let { if (it != -1) state = cursor.getString(it) }
            cursor.getColumnIndex("create_time_").let { if (it != -1) createTime = cursor.getLong(it) }
            cursor.getColumnIndex("last_modify_time_").let { if (it != -1) modifyTime = cursor.getLong(it) }
            cursor.getColumnIndex("expired_time_").let { if (it != -1) expireTime = cursor.getLong(it) }
            cursor.getColumnIndex("index_").let { if (it != -1) index = cursor.getInt(it) }
            cursor.getColumnIndex("md5_").let { if (it != -1) md5 = cursor.getString(it) }
            cursor.getColumnIndex("doc_type_").let { if (it != -1) docType = cursor.getString(it) }
            cursor.getColumnIndex("owner_id_").let { if (it != -1) owner.userId = cursor.getString(it) }
            cursor.getColumnIndex("owner_name_").let { if (it != -1) owner.name = cursor.getString(it) }
            cursor.getColumnIndex("owner_username_").let { if (it != -1) owner.username = cursor.getString(it) }
            // Only the stored text "1" maps to true. Any other value, including null, maps to
            // false. favorite_ is read the same way.
            cursor.getColumnIndex("shared_").let { if (it != -1) shared = cursor.getString(it) == "1" }
            cursor.getColumnIndex("meta_data_").let {
                if (it != -1) {
                    val data = cursor.getString(it)
                    // The metadata is parsed as a string-to-string map. Gson returns null for a
                    // null or "null" value.
                    metadata = Gson().fromJson<Map<String, String>>(data, object : TypeToken<Map<String, String>>() {}.type)
                }
            }
            cursor.getColumnIndex("name_path").let { if (it != -1) namePath = cursor.getString(it) }
            cursor.getColumnIndex("owner_code_").let { if (it != -1) ownerCode = cursor.getString(it) }
            cursor.getColumnIndex("downloads_").let { if (it != -1) downloads = cursor.getInt(it) }
            cursor.getColumnIndex("favorite_").let { if (it != -1) favorite = cursor.getString(it) == "1" }
            cursor.getColumnIndex("extension1_").let {
                if (it != -1) {
                    // If getInt throws, the error is ignored and showWithoutAddFile keeps its
                    // default. acl and pin below are guarded the same way.
                    try {
                        showWithoutAddFile = cursor.getInt(it) == 1
                    } catch (e: Exception) {
                    }
                }
            }
            cursor.getColumnIndex("extension2_").let {
                if (it != -1) {
                    try {
                        acl = cursor.getInt(it)
                    } catch (e: Exception) {
                    }
                }
            }
            cursor.getColumnIndex("extension3_").let {
                if (it != -1) {
                    try {
                        pin = cursor.getInt(it) == 1
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
