/*
 * Shows one breadcrumb segment of a department path: the segment name followed by an arrow, with
 * the color and arrow changed for the last segment.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath

class DepartmentPathItem(context: Context) : LinearLayout(context) {
    private val pathName: TextView
    private val pathArrow: ImageView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.item_department_path, this)
        pathName = root.findViewById(R.id.department_path_name)
        pathArrow = root.findViewById(R.id.department_path_arrow)
    }

    fun showPath(departmentPath: DepartmentPath, isLastChild: Boolean) {
        pathName.text = departmentPath.mDepartmentPathName
        // Both branches set the color and the arrow visibility, because a reused view may still
        // carry the other state from its previous position.
        if (isLastChild) {
            pathName.setTextColor(resources.getColor(R.color.common_text_color))
            pathArrow.visibility = View.GONE
        } else {
            pathName.setTextColor(resources.getColor(R.color.blue_lock))
            pathArrow.visibility = View.VISIBLE
        }
    }
}
