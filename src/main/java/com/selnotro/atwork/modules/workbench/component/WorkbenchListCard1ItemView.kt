/*
 * Renders one row of a second list-card style. Construction inflates the row layout and passes the
 * icon view to WorkplusTextSizeChangeHelper. refreshView fills the title, shows or hides the
 * subtitle, and hands the icon to refreshIconView.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.WorkplusTextSizeChangeHelper

class WorkbenchListCard1ItemView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        findViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_list_1, this)
        WorkplusTextSizeChangeHelper.handleViewEnlargedTextSizeStatus(findViewById<ImageView>(R.id.ivIcon))
    }

    fun refreshView(workbenchListItem: WorkbenchListItem) {
        findViewById<TextView>(R.id.tvTitle).text = workbenchListItem.title

        // For an empty subtitle, the text is left unchanged and the view is set to GONE, so a
        // reused row hides the older subtitle.
        if (StringUtils.isEmpty(workbenchListItem.subTitle)) {
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvSubTitle).text = workbenchListItem.subTitle
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
        }

        val ivIcon = findViewById<ImageView>(R.id.ivIcon)

        // Passes the item's icon type and value, together with a mipmap resource, to
        // refreshIconView.
        refreshIconView(ivIcon, workbenchListItem.iconType, workbenchListItem.iconValue, R.mipmap.appstore_loading_icon_size)
    }
}
