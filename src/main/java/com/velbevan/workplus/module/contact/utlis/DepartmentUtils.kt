/*
 * Splits a slash-separated name path and a matching id path into lists, then pairs them by index
 * into DepartmentPath entries for the breadcrumb adapter.
 */
package com.velbevan.workplus.module.contact.utlis

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath
import com.selnotro.atwork.infrastructure.utils.ListUtil

fun splitPathToList(fullPath: String, prefix: String): List<String> {
    var fullPathInner = fullPath
    if (TextUtils.isEmpty(fullPathInner)) {
        return ArrayList()
    }
    // strip one leading and one trailing separator before splitting
    if (fullPathInner.startsWith(prefix)) {
        // substring(1) removes exactly one character, so this strips the separator correctly only
        // when prefix is one character, as "/" is here; for example "/a/b/" becomes "a/b" and then
        // ["a", "b"].
        fullPathInner = fullPathInner.substring(1, fullPathInner.length)
    }
    if (fullPathInner.endsWith(prefix)) {
        fullPathInner = fullPathInner.substring(0, fullPathInner.length - 1)
    }
    return fullPathInner.split(prefix)
}

fun makeDepartmentPathList(fullNamePath: String, path: String): Array<DepartmentPath?> {
    val fullNameArray = splitPathToList(fullNamePath, "/")
    val fullNameIdArray = splitPathToList(path, "/")
    if (ListUtil.isEmpty(fullNameArray) || ListUtil.isEmpty(fullNameIdArray)) {
        return arrayOfNulls(0)
    }
    val departmentPathList: MutableList<DepartmentPath?> = ArrayList()

    try {
        var i = 0

        for (pathName in fullNameArray) {
            val departmentPath = DepartmentPath()
            departmentPath.mDepartmentPathName = pathName
            // Names and ids are matched by position. If the id path has fewer segments, indexing
            // throws, the catch swallows it, and only the pairs built so far are returned. Any
            // extra ids are ignored.
            departmentPath.mDepartmentPathId = fullNameIdArray[i++]
            departmentPathList.add(departmentPath)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return departmentPathList.toTypedArray()
}
