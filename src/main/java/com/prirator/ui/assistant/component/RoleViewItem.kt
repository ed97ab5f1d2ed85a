/*
 * A list row that shows one document-role entry: its avatar, name, department path, role name and
 * an optional label for an extended or default role. Construction inflates the layout into the row
 * itself and caches the child views. setData then fills them from a node and decides whether the
 * delete and reset icons appear. Clicks on those icons pass the bound node to the optional
 * listener. setData can be called again on the same view, and it resets the label and icon state
 * each time.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.RoleId
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canManagerUser
import com.prirator.utli.convertFullNamePath

/**
 * acl is only passed to canManagerUser to decide whether the management icons appear; when
 * listener is null, tapping those icons does nothing.
 */
class RoleViewItem(context: Context, val acl: Int, val listener: IDeleteDocRoleViewItemListener?) : RelativeLayout(context) {
    /**
     * These views are assigned in initViews, which runs from init, so they are set before setData
     * can be called.
     */
    private lateinit var ivAvatar: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvDeptName: TextView
    private lateinit var tvRoleExtend: TextView
    private lateinit var tvRoleName: TextView
    private lateinit var ivDeleteNode: ImageView
    private lateinit var ivDocRoleReset: ImageView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout to this RelativeLayout, so the
        // view handed to initViews is this row.
        val view = inflater.inflate(R.layout.view_role_view_item, this)
        initViews(view)
    }

    fun setData(docRoles : List<RoleId>, node: RoleViewsResp.DocRoleNode, showExpand: Boolean) {
        // Nodes whose type is "org" (case-insensitive) get the organisation icon; every other type
        // gets the user icon.
        var defaultIcon = R.mipmap.icon_default_user
        if ("org".equals(node.type, true)) {
            defaultIcon = R.mipmap.icon_default_org
        }
        // The default icon serves as placeholder, error image and fallback for a null model, so
        // the avatar slot is never left blank.
        val requestOptions: RequestOptions = RequestOptions().circleCrop().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(defaultIcon)
            .error(defaultIcon)
            .placeholder(defaultIcon)
        Glide.with(context)
            .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.avatar))
            .apply(requestOptions)
            .into(ivAvatar)
        // A non-empty logo starts a second request into the same ImageView, which replaces the
        // avatar, so the logo wins when both are set.
        if (!TextUtils.isEmpty(node.logo)) {
            Glide.with(context).load(
                DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.logo)).apply(requestOptions).into(ivAvatar)
        }

        tvUsername.text = node.name
        //查询结果回显全
        var fullNamePath = ""
        // Employees with at least one position use the first position's path with its job title
        // appended directly, for example "A/B" plus "Dev" gives "A/BDev"; every other node uses
        // its own path, with null turned into an empty string.
        if ("employee".equals(node.type, true) && !ListUtil.isEmpty(node.positions)) {
            fullNamePath = node.positions[0].fullNamePath
            if (!TextUtils.isEmpty(node.positions[0].jobTitle)) {
                fullNamePath += node.positions[0].jobTitle
            }
        } else {
            fullNamePath = node.fullNamePath ?: ""
        }
        tvDeptName.text = convertFullNamePath(fullNamePath)
        tvRoleName.text = node.roleName
        // The label is cleared on every bind so that a reused row does not keep an earlier label.
        tvRoleExtend.text = ""
        // isR stays true only when no extension or default label is shown; if a node is both
        // extended and system, the default label wins because it is set last.
        var isR = true
        if (node.extended && showExpand) {
            tvRoleExtend.text = context.getString(R.string.doc_role_extension)
            isR = false
        }
        if (node.system && showExpand) {
            tvRoleExtend.text = context.getString(R.string.doc_role_default)
            isR = false
        }
        // The delete icon shows only when canManagerUser(acl) is true, the role property is not
        // "owner" (case-insensitive) and no label was shown; with showExpand false, the extended
        // and system flags do not hide it.
        ivDeleteNode.visibility = if (canManagerUser(acl) &&  !"owner".equals(node.roleProperty, true) && isR ) View.VISIBLE else View.GONE
        // The listener is set again on each bind, so it always refers to the node most recently
        // bound.
        ivDeleteNode.setOnClickListener {
            listener?.onDelete(node)
        }

        // This uses the same condition as the delete icon, so the two icons always appear or hide
        // together.
        ivDocRoleReset.visibility = if (canManagerUser(acl) && !"owner".equals(node.roleProperty, true) && isR ) View.VISIBLE else View.GONE
        ivDocRoleReset.setOnClickListener {
            listener?.onRoleReset(node)
        }
    }

    private fun initViews(view: View) {
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvUsername = view.findViewById(R.id.tv_username)
        tvDeptName = view.findViewById(R.id.tv_dept_name)
        tvRoleExtend = view.findViewById(R.id.tv_role_extend)
        tvRoleName = view.findViewById(R.id.tv_role_name)
        ivDeleteNode = view.findViewById(R.id.iv_delete_node)
        ivDocRoleReset = view.findViewById(R.id.iv_reset_doc_role)

    }

}
