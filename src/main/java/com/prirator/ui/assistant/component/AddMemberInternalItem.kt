/*
 * A row showing one internal member or organization attached to a document role. The constructor
 * stores the delete listener, inflates the layout and binds the child views. setData then fills
 * those views from a DocRoleNode: it loads the avatar through Glide, builds the path line and sets
 * the role tag. It also wires the delete icon so it reports the node's id to the listener. setData
 * must only run after construction, since it uses the bound views.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.resp.RoleViewsResp
import com.prirator.ui.inter.IRoleItemDeleteListener
import com.prirator.utli.convertFullNamePath

class AddMemberInternalItem : LinearLayout {
    private lateinit var ivAvatar: ImageView
    private lateinit var tvMemberName: TextView
    private lateinit var ivMemberPath: TextView
    private lateinit var ivDeleteMember: ImageView
    private lateinit var tvExtend: TextView
    /**
     * This listener is held for the row's lifetime, and the delete icon calls it with the
     * displayed node's id.
     */
    val listener: IRoleItemDeleteListener

    constructor(context: Context, listener: IRoleItemDeleteListener) : super(context) {
        this.listener = listener
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_add_internal_member_item, this)
        initViews(view)
    }

    fun setData(node: RoleViewsResp.DocRoleNode) {
        // The type check ignores case, so "org" or "ORG" both select the organization icon. Every
        // other type keeps the user icon.
        var placeHolder = R.mipmap.icon_default_user
        if ("org".equals(node.type, true)) {
            placeHolder = R.mipmap.icon_default_org
        }

        // One icon serves as the placeholder while loading, as the error image on failure and as
        // the fallback for a null source. The image is cropped to a circle and kept in the memory
        // cache. On disk, the transformed resource is cached.
        val options = RequestOptions().circleCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fallback(placeHolder).error(placeHolder).placeholder(placeHolder)
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(DocsCenterUrlConstantManager.instance.getImageByMediaId(node.avatar)).apply(options)
        builder.into(ivAvatar)
        tvMemberName.text = node.name
        var nodePath = node.fullNamePath
        // Employees with at least one position show the first position's path instead of the
        // node's own path.
        if ("employee".equals(node.type, true) && !ListUtil.isEmpty(node.positions)) {
            nodePath = node.positions[0].fullNamePath
            if (!TextUtils.isEmpty(node.positions[0].jobTitle)) {
                // The job title is appended with no separator, so a path "A/B" with title "Lead"
                // becomes "A/BLead" before conversion.
                nodePath += node.positions[0].jobTitle
            }
        }

        ivMemberPath.text = convertFullNamePath(nodePath)
        // system is checked after extended, so a node with both flags shows the default label.
        // With neither flag, the tag text is left unchanged.
        if (node.extended) {
            tvExtend.text = context.getString(R.string.doc_role_extension)
        }

        if (node.system) {
            tvExtend.text = context.getString(R.string.doc_role_default)
        }

        // The lambda captures this call's node, so a click reports the id of the node last bound.
        ivDeleteMember.setOnClickListener {
            listener.onInternalItemDelete(node.id)
        }
    }

    private fun initViews(view: View) {
        ivAvatar = view.findViewById(R.id.iv_member_avatar)
        tvMemberName = view.findViewById(R.id.tv_member_name)
        ivMemberPath = view.findViewById(R.id.iv_member_path)
        ivDeleteMember = view.findViewById(R.id.iv_delete_member)
        tvExtend = view.findViewById(R.id.tv_member_extend)
    }

}
