/*
 * A LinearLayout row for one role, showing its name and an auth label. The constructor inflates
 * view_role_item into this row and binds the children. setRole shows the name and displays the
 * label only for the role whose id equals that of checkDocRole.
 */
package com.prirator.ui.assistant.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.R
import com.prirator.model.DocRole

/**
 * Only the Context constructor exists, so the row cannot be inflated from XML attributes; the
 * annotation silences lint about it.
 */
@SuppressLint("ViewConstructor")
class RoleItem : LinearLayout {
    private lateinit var tvRoleName: TextView
    private lateinit var tvRoleAuth: TextView
    private lateinit var ivArrow: ImageView

    constructor(context: Context) : super(context) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_role_item, this)
        initViews(view)
    }

    fun setRole(docRole: DocRole, checkDocRole: DocRole) {
        tvRoleName.text = docRole.name
        // This is a case-sensitive equality check on the ids, unlike the case-insensitive match in
        // CommonRoleItem.
        if (docRole.roleId.id == checkDocRole.roleId.id) {
            tvRoleAuth.visibility = View.VISIBLE
        } else {
            tvRoleAuth.visibility = View.GONE
        }
    }

    private fun initViews(view: View) {
        tvRoleName = view.findViewById(R.id.tv_role_name)
        tvRoleAuth = view.findViewById(R.id.tv_role_auth)
        ivArrow = view.findViewById(R.id.item_indicator)
    }
}
