/*
 * Renders one child row of an expandable volume list. It inflates view_doc_expandable_child and
 * caches its name, type icon and more button in initView. setTitle then binds a Volume's name and
 * icon and wires the more button to onVolumeMoreClick. moveMode is stored but not read.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirator.R
import com.prirator.model.Volume
import com.prirator.ui.inter.IVolumeItemListener

/**
 * 展开列表的节点分组的child view
 */
class DocExpandableChildItem(context: Context, val listener: IVolumeItemListener?, val moveMode: Int): RelativeLayout(context) {

    private lateinit var tvName: TextView
    private lateinit var ivMore: ImageView
    private lateinit var ivType: ImageView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)  as LayoutInflater
        val view = inflater.inflate(R.layout.view_doc_expandable_child, this)

        initView(view)
    }

    fun setTitle(volume: Volume?) {
        tvName.text = volume?.name
        // "custom" and "org" share one icon and "employee" has its own; a null volume or any other
        // type falls to the associate icon.
        when(volume?.volumeType) {
            "custom", "org" -> ivType.setImageResource(R.mipmap.icon_doc_sharespace)
            "employee" -> ivType.setImageResource(R.mipmap.icon_doc_employee)
            else -> ivType.setImageResource(R.mipmap.icon_doc_associate)
        }
        ivMore.setOnClickListener {
            listener?.onVolumeMoreClick(volume)
        }
    }

    private fun initView(view: View) {
        tvName = view.findViewById(R.id.tv_child_name)
        ivType = view.findViewById(R.id.iv_doc_expand_type)
        ivMore = view.findViewById(R.id.iv_more)
        // The button starts GONE, and setTitle attaches its listener without changing its
        // visibility.
        ivMore.visibility = GONE
    }
}
