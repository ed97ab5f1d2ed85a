/*
 * Maps DocRole objects to and from rows of the doc_role_ table. insertOrUpdateDocRole turns a role
 * into column values through getContentValues and writes them with the shared writable database.
 * fromCursor does the reverse for the cursor's current row, filling a new DocRole one column at a
 * time. The two methods rely on the same column names, so renaming a column on one side only would
 * drop that field when it is read back.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.db.SQLiteDatabase
import com.prirator.model.DocRole

class DocRoleDao {

    fun insertOrUpdateDocRole(docRole: DocRole): Long {
        val db = W6sBaseRepository.getWritableDatabase()
        // CONFLICT_REPLACE replaces a row that clashes on a unique key instead of merging with it.
        // Every field of docRole, nulls included, therefore overwrites the stored row.
        return db.insertWithOnConflict(
            "doc_role_",
            null, getContentValues(docRole), SQLiteDatabase.CONFLICT_REPLACE
        )
    }


    /**
     * The composite roleId is spread over three columns: id_, domain_id_ and owner_id_. No value
     * is put for acl_.
     */
    private fun getContentValues(docRole: DocRole) = ContentValues().apply {
        put("id_", docRole.roleId.id)
        put("parent_id_", docRole.parentId)
        put("domain_id_", docRole.roleId.domainId)
        put("owner_id_", docRole.roleId.ownerCode)
        put("name_", docRole.name)
        put("property_", docRole.property)
        put("sort_", docRole.sort)
        put("system_", docRole.system)
        put("pinned_", docRole.pinned)
        put("expanded_", docRole.expanded)
        put("disabled_", docRole.disabled)
        put("refresh_time_",docRole.refreshTime)
    }

    /**
     * A column is read only when the cursor contains it, since getColumnIndex gives -1 otherwise.
     * A query that selects only some columns leaves the other fields of the returned DocRole at
     * their defaults.
     */
    fun fromCursor(cursor: Cursor): DocRole {
        val docRole: DocRole = DocRole()

        val docIdIndex = cursor.getColumnIndex("id_")
        if (docIdIndex != -1) {
            val s = cursor.getString(docIdIndex)
            docRole.roleId.id = s
        }

        val docPIdIndex = cursor.getColumnIndex("parent_id_")
        if (docPIdIndex != -1) {
            val s = cursor.getString(docPIdIndex)
            docRole.parentId = s
        }

        val ownerIdIndex = cursor.getColumnIndex("domain_id_")
        if (ownerIdIndex != -1) {
            val s = cursor.getString(ownerIdIndex)
            docRole.roleId.domainId = s
        }

        val ownerIndex = cursor.getColumnIndex("owner_id_")
        if (ownerIndex != -1) {
            val s = cursor.getString(ownerIndex)
            docRole.roleId.ownerCode = s
        }

        val nameIndex = cursor.getColumnIndex("name_")
        if (nameIndex != -1) {
            val s = cursor.getString(nameIndex)
            docRole.name = s
        }

        val propertyIndex = cursor.getColumnIndex("property_")
        if (propertyIndex != -1) {
            val s = cursor.getString(propertyIndex)
            docRole.property = s
        }

        // the acl column is looked up but not read into the role
        cursor.getColumnIndex("acl_")

        val sortIndex = cursor.getColumnIndex("sort_")
        if (sortIndex != -1) {
            docRole.sort = cursor.getInt(sortIndex)
        }

        val systemIndex = cursor.getColumnIndex("system_")
        if (systemIndex != -1) {
            // The flags were written as 1/0, so only "1" reads as true; null reads as false.
            docRole.system = cursor.getString(systemIndex) == "1"
        }

        val pinnedIndex = cursor.getColumnIndex("pinned_")
        if (pinnedIndex != -1) {
            // Same rule as system_.
            docRole.pinned = cursor.getString(pinnedIndex) == "1"
        }

        val expandedIndex = cursor.getColumnIndex("expanded_")
        if (expandedIndex != -1) {
            docRole.expanded = cursor.getString(expandedIndex) == "1"
        }

        val disabledIndex = cursor.getColumnIndex("disabled_")
        if (disabledIndex != -1) {
            docRole.disabled = cursor.getString(disabledIndex) == "1"
        }

        val refreshTimeIndex = cursor.getColumnIndex("refresh_time_")
        if (refreshTimeIndex != -1) {
            docRole.refreshTime = cursor.getLong(refreshTimeIndex)
        }

        return docRole
    }
}
