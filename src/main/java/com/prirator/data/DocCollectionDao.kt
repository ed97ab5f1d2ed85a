/*
 * Reads, writes and deletes rows of the doc_collection_ table as DocCollection objects, and each
 * method opens its own readable or writable database from W6sBaseRepository. The queries build a
 * parameterised SQL string, adding each optional clause together with its bound argument. They
 * then pass the cursor to getDocCollectionListFromCursor, which closes it and maps each row
 * through fromCursor. Writes go through getContentValues, the counterpart of fromCursor, so a
 * column renamed in one must be renamed in the other. Most write and delete failures are printed
 * and swallowed rather than thrown.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.MapUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocCollection

/**
 * 文档的收藏dao
 *
 * */
class DocCollectionDao {

    /**
     * 根据itemId 查询对应的数据
     */
    fun queryDocCollectionByItemId(request: DocCommonReq): MutableList<DocCollection> {
        // Volume and owner are always required, and the item id is an optional extra filter. For
        // example, volumeId "v1", ownerCode "o1" and itemId "d9" give args ["v1","o1","d9"], which
        // match the three placeholders in order.
        val builder = StringBuilder()
        val args = ArrayList<String>()
        builder.append("select * from doc_collection_ where volume_id_ = ? and owner_code_ = ? ")
        args.add(request.volumeId.toString())
        args.add(request.ownerCode.toString())
        // A null or empty itemId leaves this clause out, so the query returns every collection row
        // of that volume and owner.
        if(!TextUtils.isEmpty(request.itemId)) {
            builder.append(" and id_ = ?")
            args.add(request.itemId.toString())
        }
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(builder.toString(), args.toTypedArray())
        return getDocCollectionListFromCursor(cursor)
    }

    /**
     * 根据收藏类型查询文档收藏数据
     * */
    fun queryDocCollectionList(request: DocCommonReq): ArrayList<DocCollection> {
        val builder = StringBuilder()
        val args = ArrayList<String>()
        // Clauses and args are appended in the same order so that each ? binds to the right value,
        // and a new filter must be added to both at once.
        builder.append("select * from doc_collection_ where collection_type_ = ? and owner_code_ = ? ")
        args.add(request.collectionType.toString())
        args.add(request.ownerCode.toString())
        // fileType and id are each optional, and null or empty skips the clause. With both absent,
        // the result is every row of that collection type for the owner.
        if (!TextUtils.isEmpty(request.fileType)) {
            builder.append(" and item_file_type_ = ?")
            args.add(request.fileType.toString())
        }
        if (!TextUtils.isEmpty(request.id)) {
            builder.append(" and id_ = ?")
            args.add(request.id.toString())
        }
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(builder.toString(), args.toTypedArray())
        return getDocCollectionListFromCursor(cursor)
    }

    /**
     * 批量插入或替换文档收藏数据
     * */
    fun batchInsertDocCollectionList(list: ArrayList<DocCollection>) {
        val database = W6sBaseRepository.getWritableDatabase()
        // All inserts share one transaction, and setTransactionSuccessful is reached only when
        // every insertOrUpdateDocCollection call returns without throwing.
        database.beginTransaction()
        try {
            for (value in list){
                insertOrUpdateDocCollection(value)
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // endTransaction has its own try so that a failure while ending the transaction is
            // printed instead of escaping from finally.
            try {
                database.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 存储或者更新 文档收藏表
     * */
    fun insertOrUpdateDocCollection(docCollection: DocCollection): Long {
        val database = W6sBaseRepository.getWritableDatabase()
        // With the replace conflict mode, a row that clashes with an existing one on a unique key
        // takes its place instead of failing. The Long returned is the result of the insert call.
        return database.insertWithOnConflict("doc_collection_", null, getContentValues(docCollection), SQLiteDatabase.CONFLICT_REPLACE)
    }

    // 根据请求删除文档收藏数据
    fun deleteDocPrivateByReq(request: DocCommonReq) {
        val database = W6sBaseRepository.getWritableDatabase()
        try {
            // request.id is matched against collection_id_, not id_. Volume type, owner and
            // collection type must match as well, and when no row matches nothing is deleted.
            val delSQL = "delete from doc_collection_ where collection_id_ = ? and volume_type_ = ? and owner_code_ = ? and collection_type_ = ?"
            database.execSQL(delSQL, arrayOf<Any?>(request.id.toString(), request.volumeType.toString(), request.ownerCode.toString(), request.collectionType.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 批量删除文档信息
    fun batchDeleteDocCollection(collectionIds: List<DocCollection>, collectionType: String) {
        val database = W6sBaseRepository.getWritableDatabase()
        try {
            // Each delete matches the row's id_ together with the one collectionType shared by the
            // whole batch. An empty list commits a transaction that changes nothing.
            database.beginTransaction()
            for (value in collectionIds) {
                val delSQL = "delete from doc_collection_ where id_=? and collection_type_= ?"
                database.execSQL(delSQL, arrayOf<Any?>(value.id, collectionType))
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Unlike in batchInsertDocCollectionList, endTransaction here is not wrapped, so an
            // exception from it propagates to the caller.
            database.endTransaction()
        }

    }

    //根据类型删除文档收藏数据
    fun deleteDocListByRequest(request: DocCommonReq) {
        val database = W6sBaseRepository.getWritableDatabase()
        try {
            // Removes every row of the given collection type for the owner across all volumes,
            // because no volume column is filtered.
            val delSQL = "delete from doc_collection_ where collection_type_= ? and owner_code_= ?"
            database.execSQL(delSQL, arrayOf<Any?>(request.collectionType.toString(), request.ownerCode.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取文档收藏数据
     * */
    private fun getDocCollectionListFromCursor(cursor: Cursor?): ArrayList<DocCollection> {
        val docCollectionList = ArrayList<DocCollection>()
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) {
            return docCollectionList
        }

        try {
            while (cursor.moveToNext()) {
                // fromCursor as written always returns an object, so each row adds one entry. If
                // reading throws partway, the rows read before the failure are still returned.
                fromCursor(cursor)?.let {
                    docCollectionList.add(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed here in every case, so callers cannot reuse it after this
            // method.
            cursor.close()
        }
        return docCollectionList
    }

    // 获取doc collection 封装的 ContentValues
    private fun getContentValues(value: DocCollection): ContentValues {
        val values = ContentValues()
        values.put("id_", value.id)
        values.put("volume_id_", value.volumeId)
        values.put("volume_type_", value.volumeType)
        values.put("owner_code_", value.ownerCode)
        values.put("owner_id_", value.ownerId)
        values.put("collection_id_", value.collectionId)
        values.put("collection_type_", value.collectionType)
        values.put("item_type_", value.itemType)
        values.put("item_name_", value.itemName)
        values.put("item_owner_id_", value.itemOwnerId)
        values.put("item_owner_", value.itemOwner)
        values.put("item_file_type_", value.itemFileType)
        values.put("item_name_path_", value.itemNamePath)
        values.put("item_create_time_", value.itemCreateTime)
        values.put("item_expire_time_", value.itemExpireTime)
        values.put("cost_", value.cost)
        // The collectionTime field is stored under the column favorite_time_, and fromCursor reads
        // that column back into the same field.
        values.put("favorite_time_", value.collectionTime)
        values.put("item_pinyin", value.itemPinyin)
        values.put("item_initial", value.itemInitial)
        values.put("reachable_", value.reachable)
        // md5 is written into the caller's extension1 map before the map is stored as text, so the
        // object passed in is changed. md5 has no column of its own and lives only inside
        // extension1_, where fromCursor recovers it.
        value.extension1["EXTENSION_KEY_MD5"] = value.md5
        values.put("extension1_", value.extension1.toString())
        return values
    }

    /**
     * 将数据库的内容转换成对应的数据内容
     *
     * */
    private fun fromCursor(cursor: Cursor): DocCollection? {
        val collection = DocCollection()
        // Each column is looked up by name and copied only when present, so a query returning
        // fewer columns leaves the other fields at DocCollection's defaults.
        var columnIndex = cursor.getColumnIndex("id_")
        if (columnIndex != -1) {
            collection.id = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            collection.volumeId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_type_")
        if (columnIndex != -1) {
            collection.volumeType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            collection.ownerCode = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("owner_id_")
        if (columnIndex != -1) {
            collection.ownerId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("collection_id_")
        if (columnIndex != -1) {
            collection.collectionId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("collection_type_")
        if (columnIndex != -1) {
            collection.collectionType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_type_")
        if (columnIndex != -1) {
            collection.itemType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_name_")
        if (columnIndex != -1) {
            collection.itemName = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_owner_id_")
        if (columnIndex != -1) {
            collection.itemOwnerId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_owner_")
        if (columnIndex != -1) {
            collection.itemOwner = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_file_type_")
        if (columnIndex != -1) {
            collection.itemFileType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_pinyin")
        if (columnIndex != -1) {
            collection.itemPinyin = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_initial")
        if (columnIndex != -1) {
            collection.itemInitial = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_name_path_")
        if (columnIndex != -1) {
            collection.itemNamePath = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_create_time_")
        if (columnIndex != -1) {
            collection.itemCreateTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_expire_time_")
        if (columnIndex != -1) {
            collection.itemExpireTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("cost_")
        if (columnIndex != -1) {
            collection.cost = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("favorite_time_")
        if (columnIndex != -1) {
            collection.collectionTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("reachable_")
        if (columnIndex != -1) {
            // The row counts as reachable only when its text is "true" or "1". For example, "0",
            // "false" or null give false.
            collection.reachable = cursor.getString(columnIndex) == "true" || cursor.getString(columnIndex) == "1"
        }

        columnIndex = cursor.getColumnIndex("extension1_")
        // The extension column is parsed as JSON into a string map. Empty text, an empty map or a
        // parse error leaves extension1 and md5 at their defaults, and a parse error is only
        // printed.
        try {
            if (columnIndex != -1) {
                val extendMapStr = cursor.getString(columnIndex)
                if (!TextUtils.isEmpty(extendMapStr)) {
                    val gson = Gson()
                    val map: HashMap<String, String> = gson.fromJson(extendMapStr, object : TypeToken<HashMap<String, String>>(){}.type)
                    if (!MapUtil.isEmpty(map)) {
                        collection.extension1 = map
                        // md5 is restored from the key that getContentValues wrote it under.
                        if (collection.extension1.containsKey("EXTENSION_KEY_MD5")) {
                            collection.md5 = collection.extension1["EXTENSION_KEY_MD5"]!!
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return collection
    }
}
