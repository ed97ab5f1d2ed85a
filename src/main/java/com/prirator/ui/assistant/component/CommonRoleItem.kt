/*
 * A ConstraintLayout row for one role in a role list. The constructor inflates and binds the name
 * text and the selection indicator. setItem then shows the role name and reveals the indicator
 * only when the role's id matches the selected id.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prirator.R
import com.prirator.model.DocRole

class CommonRoleItem : ConstraintLayout {

    private lateinit var tvRoleName: TextView
    private lateinit var ivRoleSelectIndicate: ImageView

    constructor(context: Context) : super(context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_common_role_item, this)
        initViews(view)
    }

    fun setItem(docRole: DocRole, selectedId: String) {
        tvRoleName.text = docRole.name
        // The comparison ignores case, so selectedId "ab" matches an id "AB". GONE also frees the
        // indicator's space when the role is unselected.
        ivRoleSelectIndicate.visibility = if (selectedId.equals(docRole.roleId.id, true)) View.VISIBLE else View.GONE
    }

    private fun initViews(view: View) {
        tvRoleName = view.findViewById(R.id.tv_role_name)
        ivRoleSelectIndicate = view.findViewById(R.id.iv_select_indicate)
    }

}
