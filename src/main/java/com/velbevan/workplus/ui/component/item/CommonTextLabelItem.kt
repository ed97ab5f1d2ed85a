/*
 * Row view that inflates a two-label layout into itself and fills both labels from a
 * CommonTextLabel. setTextLabel copies each side's text, then passes that side's drawable resource
 * and position to setTextDrawable. setTextDrawable puts a single compound drawable on the chosen
 * side, using the position constants from CommonTextLabelItemKt. A resource of -1 or an unknown
 * position clears all four drawable slots, so reusing a row never leaves an old icon behind.
 */
package com.velbevan.workplus.ui.component.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirator.R
import com.velbevan.workplus.vo.CommonTextLabel

class CommonTextLabelItem(context: Context) : RelativeLayout(context) {

    private val tvLeftLabel: TextView
    private val tvRightLabel: TextView

    init {
        // This is passed as the root, so the layout is attached here, and the returned view is
        // where both label ids are looked up.
        val view = LayoutInflater.from(context).inflate(R.layout.item_common_text, this)
        tvLeftLabel = view.findViewById(R.id.tv_left_label)
        tvRightLabel = view.findViewById(R.id.tv_right_label)
    }


    /**
     * These getters return the raw TextViews so callers can style them beyond what setTextLabel
     * sets.
     */
    fun getLeftLabel() = tvLeftLabel

    fun getRightLabel() = tvRightLabel


    fun setTextLabel(commonTextLabel: CommonTextLabel) {
        setLeftText(commonTextLabel.leftText, commonTextLabel.leftDrawableRes, commonTextLabel.leftDrawablePos)
        setRightText(commonTextLabel.rightText, commonTextLabel.rightDrawableRes, commonTextLabel.rightDrawablePos)
    }

    private fun setLeftText(text: String, drawableRes: Int = -1, drawablePos: Int = -1) {
        tvLeftLabel.text = text

        setTextDrawable(tvLeftLabel, drawableRes, drawablePos)
    }

    private fun setRightText(text: String, drawableRes: Int = -1, drawablePos: Int = -1) {
        tvRightLabel.text = text
        setTextDrawable(tvRightLabel, drawableRes, drawablePos)
    }

    private fun setTextDrawable(view: TextView, drawableRes: Int, drawablePos: Int) {
        if (drawableRes == -1) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }

        // For example, position 3 (drawableRight) fills only the third slot, and 0 or 5 clear
        // every slot.
        when (drawablePos) {
            drawableLeft -> view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawableRes), null, null, null)
            drawableTop -> view.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(drawableRes), null, null)
            drawableRight -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(drawableRes), null)
            drawableBottom -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(drawableRes))
            else -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
