/*
 * Inflates the group-header layout into itself at construction and keeps the title TextView for
 * later setTitle calls.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirator.R

class DocExpandableGroupItem : RelativeLayout {

    private lateinit var tvTitle: TextView

    constructor(context: Context) : super(context) {
        var sysService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        var layoutInflater = sysService as LayoutInflater

        // Passing this as root attaches the inflated layout here and returns this view, so lookups
        // search its children.
        var view = layoutInflater.inflate(R.layout.view_doc_expandable_group, this)
        initView(view)
    }

    fun  setTitle(title: String) {
        tvTitle.text = title
    }

    private fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_group_title)
    }
}
