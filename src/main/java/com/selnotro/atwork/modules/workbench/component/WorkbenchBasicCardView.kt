package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The base of the workbench's card views: the subclass puts its views in (findViews, called first), names the
 * view of its content, and the base swaps that for a loading skeleton, a failure or an empty note.
 */
abstract class WorkbenchBasicCardView<T> : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    abstract var workbenchCard: T

    private var noteView: TextView? = null

    private fun init(context: Context) {
        orientation = VERTICAL
        findViews(context)
    }

    abstract fun findViews(context: Context)

    abstract fun getViewType(): Int

    abstract fun contentView(): View

    abstract fun skeletonView(): View

    abstract fun refresh(workbenchCard: T)

    abstract fun refreshView(workbenchCard: T)

    abstract fun refreshContentRemote(immediate: Boolean)

    fun showLoading() = showHolder(skeletonView())

    fun showFail() = showHolder(note("加载失败"))

    fun showEmpty() = showHolder(note("暂无内容"))

    /** The content again, in place of any holder. */
    fun restoreHolderView() {
        contentView().visibility = View.VISIBLE
        skeletonView().visibility = View.GONE
        noteView?.visibility = View.GONE
    }

    private fun note(text: String): TextView {
        val note = noteView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.GRAY)
            minHeight = (60 * resources.displayMetrics.density).toInt()
            noteView = this
        }
        note.text = text
        return note
    }

    private fun showHolder(holder: View) {
        val content = contentView()
        val parent = content.parent as ViewGroup
        if (holder.parent == null) {
            parent.addView(holder, parent.indexOfChild(content) + 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        content.visibility = View.GONE
        for (other in listOf(skeletonView(), noteView)) {
            other?.visibility = if (other === holder) View.VISIBLE else View.GONE
        }
    }
}
