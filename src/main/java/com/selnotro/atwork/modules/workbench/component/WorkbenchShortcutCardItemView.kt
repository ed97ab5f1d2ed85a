package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortCardShowType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardItem

/** An entry of a shortcut card: its icon, or its number when it shows one, above its title. */
class WorkbenchShortcutCardItemView(context: Context) : LinearLayout(context) {

    private val ivIcon = ImageView(context)
    private val tvNumber = TextView(context).apply { textSize = 20f; setTextColor(Color.parseColor("#333333")); gravity = Gravity.CENTER }
    private val tvTitle = TextView(context).apply { textSize = 13f; setTextColor(Color.parseColor("#666666")); gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(ivIcon, LayoutParams(size, size))
        addView(tvNumber)
        addView(tvTitle)
    }

    fun refresh(item: WorkbenchShortcutCardItem) {
        tvTitle.text = item.title
        val number = WorkbenchShortCardShowType.NUMBER == WorkbenchShortCardShowType.parse(item.showType)
        tvNumber.visibility = if (number) VISIBLE else GONE
        ivIcon.visibility = if (number) GONE else VISIBLE
        if (number) {
            tvNumber.text = item.number
        } else {
            refreshIconView(ivIcon, item.iconType, item.iconValue, R.mipmap.appstore_loading_icon_size)
        }
    }
}
