/*
 * Renders one row of a list card: the row layout is inflated into this view when it is
 * constructed, and each refreshView call fills the title, source and time from a
 * WorkbenchListItem. The source and time lines are hidden when their text is empty.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil

class WorkbenchListCard0ItemView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        findViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_list_0, this)
    }

    fun refreshView(workbenchListItem: WorkbenchListItem) {
        findViewById<TextView>(R.id.tvTitle).text = workbenchListItem.title
        findViewById<TextView>(R.id.tvSource).text = workbenchListItem.source
        // The source text is written before its visibility is set, so the view holds the latest
        // value even when an empty source hides it.
        ViewUtil.setVisible(findViewById<TextView>(R.id.tvSource), !StringUtils.isEmpty(workbenchListItem.source))

        // For an empty time, the text is left unchanged and the view is set to GONE, so a reused
        // row cannot show an older item's time.
        if (StringUtils.isEmpty(workbenchListItem.dateTime)) {
            findViewById<TextView>(R.id.tvTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTime).text = workbenchListItem.dateTime
            findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
        }
    }
}
