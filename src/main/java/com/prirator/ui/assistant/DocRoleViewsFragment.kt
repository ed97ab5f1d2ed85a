/*
 * Shows the members and roles attached to a document or folder, and lets the user invite members,
 * delete or reset a member's role, and change whether permissions are inherited from the parent.
 * onViewCreated binds the views, reads the CheckRole argument and then wires the click handlers.
 * Every server call builds its request from checkRole through makeRequest and runs the repository
 * call in lifecycleScope. The member list reaches the screen only through the view model's
 * roleViews observer. checkRole.pin and isOwnerProperty are shared between the pin dialog,
 * extendOps and showPinStatus, and checkRole is handed back to the calling activity on exit.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.CheckRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocRoleViewsAdapter
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RoleViewsVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocRoleViewsFragment : DocsCenterBaseFragment(), IDeleteDocRoleViewItemListener {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvRoleViews: RecyclerView
    private lateinit var ivInviteMember: ImageView
    private lateinit var ivRolePin: ImageView
    private lateinit var viewPinLayout: View
    private lateinit var tvFolderName: TextView
    private lateinit var tvPinStatus: TextView

    private lateinit var adapter: DocRoleViewsAdapter
    private lateinit var checkRole: CheckRole

    /**
     * A cache of every assignable role. It is filled once in initData and reloaded in
     * popupAllRolesToSelect only while it is still empty; the reset dialog maps a chosen name back
     * to an entry here.
     */
    private var allRoles = arrayListOf<DocRolesResp.Result>()

    /**
     * Becomes true when the current user appears among the nodes as "owner", and is never set back
     * to false. When inheritance is on, this decides whether the pin dialog offers the full option
     * array or only the single copy-upper option.
     */
    private var isOwnerProperty = false

    private lateinit var repository: RoleViewsRepository
    private lateinit var roleViewsVM: RoleViewsVM

    override fun getLayoutResId(): Int {
        return R.layout.fragment_role_views
    }

    /**
     * The order matters: initViews must run first, because initData changes the visibility of
     * those views and showPinStatus writes into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10057 is the same request code that addMember passes, so this reloads the roles only
        // after the add-member screen returns RESULT_OK. The return value of getRoleViews is
        // ignored here; the list changes only through the roleViews observer.
        if (requestCode == 10057 && resultCode == Activity.RESULT_OK) {

            val req = makeRequest()

            lifecycleScope.launch(Dispatchers.Main) {
                repository.getRoleViews(req, checkRole.checkRoleType)
            }

        }
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)
        rvRoleViews = view.findViewById(R.id.rv_role_views)

        ivInviteMember = view.findViewById(R.id.title_bar_common_right_img)
        ivInviteMember.setImageResource(R.mipmap.icon_doc_add_member)
        ivRolePin = view.findViewById(R.id.title_bar_common_right_img2)
        viewPinLayout = view.findViewById(R.id.view_pin_layout)
        tvFolderName = viewPinLayout.findViewById(R.id.tv_folder_name)
        tvPinStatus = viewPinLayout.findViewById(R.id.tv_pin_status)
    }

    private fun initData() {
        if (arguments!!["INTENT_CHECK_ROLE_PARAMS"] != null) {
            checkRole = arguments!!["INTENT_CHECK_ROLE_PARAMS"] as CheckRole
        }

        // The invite button and the pin button start hidden and are shown only when the acl
        // permits it.
        if (canInviteUser(checkRole.acl)) {
            ivInviteMember.visibility = View.VISIBLE
        }

        if (canManagerUser(checkRole.acl)) {
            ivRolePin.visibility = View.VISIBLE
        }

        val showExpand = arguments!!["INTENT_SHOW_EXPAND"] as Boolean
        if (canManagerUser(checkRole.acl)) {
            // The inheritance row appears only for a user who can manage members, when the item
            // has a parent and the caller asked for it. For example, a parentId that is empty
            // hides the row even if INTENT_SHOW_EXPAND is true.
            if (!TextUtils.isEmpty(checkRole.parentId) && showExpand) {
                viewPinLayout.visibility = View.VISIBLE
                showPinStatus()
            }
        }

        roleViewsVM = ViewModelProvider(this).get(RoleViewsVM::class.java)
        repository = RoleViewsRepository()
        // The view model gets the same repository instance that this fragment calls directly, so
        // the two share one data source.
        roleViewsVM.setRepository(repository)

        val req = makeRequest()
        lifecycleScope.launch(Dispatchers.Main) {

            // All roles are fetched on the IO dispatcher before the role views are requested, so
            // allRoles is usually filled by the time a reset dialog opens.
            allRoles = withContext(Dispatchers.IO) {
                repository.getAllRoles(req)
            }

            repository.getRoleViews(req, checkRole.checkRoleType)


        }


        roleViewsVM.roleViews?.observe(viewLifecycleOwner, object : Observer<RoleViewsResp.Result> {
            override fun onChanged(result: RoleViewsResp.Result) {
                val curUserId = LoginUserInfo.getInstance().getLoginUserId(context)
                for (docRoleNode in result.nodes) {
                    // Both comparisons ignore case. One matching node is enough to set the owner
                    // flag.
                    if (docRoleNode.roleProperty.equals("owner", true) &&
                            docRoleNode.userId.equals(curUserId, true)) {
                        isOwnerProperty = true
                    }
                }

                // A new adapter is built on every emission instead of updating the old one.
                // Passing this fragment as the listener routes row actions back to onDelete and
                // onRoleReset.
                adapter = DocRoleViewsAdapter(result.docRoles, result.nodes, true, checkRole.acl, this@DocRoleViewsFragment)
                rvRoleViews.adapter = adapter
            }
        })

    }

    /**
     * Renders checkRole.pin into the title-bar icon and the status row. When pin is true it shows
     * the enabled icon and the bracketed disable-extend text in red. When pin is false it shows
     * the disabled icon and the enable-extend text in blue.
     */
    fun showPinStatus() {
        tvFolderName.text = checkRole.displayName

        if (checkRole.pin) {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_enable)
            tvPinStatus.text = "[" + getString(R.string.doc_disable_extend) + "]"
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.red))
        } else {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_disable)
            tvPinStatus.text = getString(R.string.doc_enable_extend)
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.blue_lock))
        }
    }

    /**
     * Volume, owner and role ids are always set. Only when checkRoleType is "CheckDocRole" are
     * itemId and parentId added, so any other type sends a request without an item.
     */
    private fun makeRequest(): DocCommonReq {
        return DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .roleId(checkRole.role.roleId.id)
                .run {
                    if (checkRole.checkRoleType == "CheckDocRole") {
                        this.itemId(checkRole.itemId)
                                .parentId(checkRole.parentId)
                                .build()
                    } else {
                        this.build()
                    }
                }
    }

    private fun initListener() {
        ivBack.setOnClickListener { onBackPress() }
        ivInviteMember.setOnClickListener {
            addMember(0)
        }

        ivRolePin.setOnClickListener(View.OnClickListener {
            val dialog = WorkplusBottomPopDialog()

            // Choosing the options: when pin is true the only option is OK. When pin is false, an
            // owner gets the doc_disable_extend_arrays items and anyone else gets just the
            // copy-upper option.
            val extendArrays = if (checkRole.pin) {
                arrayOf(getString(R.string.ok))
            } else {
                if (isOwnerProperty) {
                    resources.getStringArray(R.array.doc_disable_extend_arrays)
                } else {
                    arrayOf(getString(R.string.doc_disable_extend_copy_upper))
                }
            }

            var title = if (checkRole.pin) {
                getString(R.string.doc_enable_extend_statement)
            } else {
                getString(R.string.doc_disable_extend_statement)
            }

            dialog.refreshData(extendArrays)
            dialog.setTitle(title)

            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(item: String) {
                    dialog.dismiss()

                    // The tapped item is matched by its displayed text against the string
                    // resources, so it maps to "delete", "block" or "empty". Text that matches
                    // none of the three closes the dialog and does nothing.
                    if (item == getString(R.string.ok)) {
                        //恢复拓展
                        extendOps("delete")
                    } else if (item == getString(R.string.doc_disable_extend_copy_upper)) {
                        //禁用拓展
                        extendOps("block")
                    } else if (item == getString(R.string.doc_disable_extend_clear_auth)) {
                        //取消继承
                        extendOps("empty")
                    }
                }

            })

            dialog.show(parentFragmentManager, "Show_more_item")

        })
    }

    private fun addMember(addMemberType: Int) {
        val intent = Intent()
        intent.putExtra("INTENT_ADD_MEMBER_TYPE", addMemberType)
        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole as Parcelable)
        // The target activity is named by a string, with type 0 and checkRole as extras. Its
        // result comes back to onActivityResult under 10057.
        startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity", intent, 10057)
    }

    override fun onDelete(node: RoleViewsResp.DocRoleNode) {
        val req = makeRequest()

        // Deletes the node on the IO dispatcher and reports the boolean result in a toast.
        lifecycleScope.launch(Dispatchers.Main) {
            val status = withContext(Dispatchers.IO) {
                repository.deleteRoleView(req, checkRole.checkRoleType, node)
            }

            if (status) {
                toastMessage(getString(R.string.doc_ops_success))
            } else {
                toastMessage(getString(R.string.doc_ops_fail))
            }
        }
    }

    override fun onRoleReset(node: RoleViewsResp.DocRoleNode) {
        popupAllRolesToSelect(node)
    }

    /**
     * Sends the chosen ops value with the usual request. On success it flips checkRole.pin locally
     * instead of reloading it, then redraws through showPinStatus. For example, a successful
     * "block" while pin is false leaves pin true and shows the red status.
     */
    private fun extendOps(ops: String) {
        val req = makeRequest()
        req.ops = ops
        lifecycleScope.launch(Dispatchers.Main) {
            val status = withContext(Dispatchers.IO) {
                repository.extensionByOps(req, checkRole.checkRoleType)
            }

            if (status) {
                checkRole.pin = !checkRole.pin

                showPinStatus()

                toastMessage(getString(R.string.doc_ops_success))
            } else {
                toastMessage(getString(R.string.doc_ops_fail))
            }
        }

    }

    private fun popupAllRolesToSelect(node: RoleViewsResp.DocRoleNode) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The roles are loaded lazily. If allRoles is empty it is fetched again, and if it is
            // still empty a toast is shown and no dialog opens.
            if (ListUtil.isEmpty(allRoles)) {
                allRoles = withContext(Dispatchers.IO) {
                    repository.getAllRoles(makeRequest())
                }
            }

            if (allRoles.isEmpty()) {
                toastMessage(getString(R.string.doc_no_roles_to_choose))

                return@launch
            }

            val dialog = WorkplusBottomPopDialog()

            // Insertion order is preserved. For example, roles A(id 1), B(id 2) and A(id 3)
            // produce the list [A, B].
            val rolesNames = LinkedHashSet<String>() //用LinkedHashSet去掉重复数值
            for (role in allRoles) {
                rolesNames.add(role.docRole.name)
            }

            val rolesArray = rolesNames.toTypedArray()

            dialog.refreshData(rolesArray)

            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(item: String) {
                    val role = item

                    dialog.dismiss()

                    lifecycleScope.launch(Dispatchers.Main) {

                        var curRole: DocRolesResp.Result? = null
                        // The first role with the chosen name wins. In the example above, picking
                        // A resets the node to id 1, not id 3.
                        for (r in allRoles) {
                            if (r.docRole.name == role) {
                                curRole = r
                                break
                            }
                        }

                        val req = makeRequest()
                        val status = withContext(Dispatchers.IO) {
                            // resetRoleView runs only when the matched role has a non-null id.
                            curRole?.docRole?.roleId?.id?.let {
                                repository.resetRoleView(req, checkRole.checkRoleType, node, it)
                            }
                        }

                        if (status!!) {
                            toastMessage(getString(R.string.doc_ops_success))
                        } else {
                            toastMessage(getString(R.string.doc_ops_fail))
                        }
                    }
                }

            })

            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    fun onBackPress() {
        val intent = Intent()
        // checkRole goes back even on cancel, so the caller receives any pin value that extendOps
        // changed.
        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole as Parcelable)
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        activity?.finish()
    }

}
