/*
 * Shows one organisation row. The constructor inflates the row layout and finds its name text and
 * check box, and setData fills both for one entry.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirator.R

class OrgListItem : RelativeLayout {

    private lateinit var orgName: TextView
    private lateinit var selector: CheckBox

    constructor(context: Context) : super(context) {
        var sysService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        var layoutInflater = sysService as LayoutInflater
        var view = layoutInflater.inflate(R.layout.view_org_item, this)
        initView(view)
    }

    private fun initView(view: View) {
        selector = view.findViewById(R.id.org_switch_img)
        orgName = view.findViewById(R.id.org_switch_item)
    }

    fun setData(orgName: String, isSelected: Boolean) {
        this.orgName.text = orgName
        // The check state is set on every call, so a reused row drops any earlier selection; no
        // click handling is attached here.
        selector.isChecked = isSelected
    }

}
