package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

/** Grey bars where a list card's rows will be, while they load. */
class WorkbenchList0CardSkeletonView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        repeat(3) {
            addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
                    LayoutParams(LayoutParams.MATCH_PARENT, (14 * density).toInt()).apply { setMargins(0, (8 * density).toInt(), 0, 0) })
        }
    }
}
