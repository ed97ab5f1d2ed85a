/*
 * Supplies a TagFlowLayout with one black TextView for each search string, inflated from
 * doc_search_tag_item.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.prirator.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class DocSearchTagAdapter(
    context: Context,
    inflater : LayoutInflater,
    datas: List<String>?,
    var tagFlowLayout: TagFlowLayout?
) : TagAdapter<String>(datas){

    var selectedList: MutableList<String> = ArrayList()

    var inflater: LayoutInflater? = inflater

    var context: Context? = context

    override fun getView(parent: FlowLayout?, position: Int, text: String?): View {
        // The view is inflated against tagFlowLayout for its layout params but not attached,
        // because the flow layout adds it itself; a null inflater makes this cast throw.
        val tv = inflater?.inflate(R.layout.doc_search_tag_item, tagFlowLayout, false) as TextView

        tv.text = text
        tv.setTextColor(context!!.resources!!.getColor(R.color.black))

        return tv
    }

}
