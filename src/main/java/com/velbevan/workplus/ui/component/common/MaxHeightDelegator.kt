/*
 * Keeps an optional height cap and turns it into a measure spec that a view can use while
 * measuring.
 */
package com.velbevan.workplus.ui.component.common

import android.view.View

class MaxHeightDelegator {

    private var maxHeight: Int = -1

    fun getMaxHeight(): Int = maxHeight

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }


    fun getHeightMeasureSpec(heightMeasureSpec: Int): Int {
        var heightMeasureSpec = heightMeasureSpec

        // Any cap of 0 or more replaces the incoming spec, whatever its mode, and -1 keeps it
        // unchanged.
        if (maxHeight > -1) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }


        return heightMeasureSpec
    }
}
