/*
 * Row view showing one department node name; it inflates its own layout into itself.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

class DepartmentNodeItem(context: Context) : RelativeLayout(context) {
    private val nodeName: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children here, so the lookup finds the
        // name view inside them.
        nodeName = inflater.inflate(R.layout.item_department_node, this).findViewById(R.id.department_node_name)
    }

    fun setNodeName(name: String) {
        nodeName.text = name
    }
}
