/*
 * Adapts an array of department path segments to a row of DepartmentPathItem views. It reuses a
 * passed-in view when one is given and marks only the final position as the current node.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath

class DepartmentPathAdapter(context: Context, departmentPathList: Array<DepartmentPath?>) :
    ArrayAdapter<DepartmentPath?>(context, 0, departmentPathList) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val departmentPath: DepartmentPath? = getItem(position)
        // A recycled convertView is cast directly, so this adapter relies on only ever receiving
        // views it created itself.
        val returnView = (convertView ?: DepartmentPathItem(getContext())) as DepartmentPathItem
        // the last path segment is shown as the current node, without an arrow
        returnView.showPath(departmentPath!!, position == count - 1)
        return returnView
    }
}
