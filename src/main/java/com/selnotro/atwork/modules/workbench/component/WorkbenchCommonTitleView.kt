package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** A card's header: its name. */
class WorkbenchCommonTitleView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    fun refreshView(workbenchCard: WorkbenchCard) {
        text = workbenchCard.name
    }
}
