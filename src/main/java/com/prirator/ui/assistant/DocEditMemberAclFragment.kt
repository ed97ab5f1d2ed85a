/*
 * Shows the roles available for a volume or document and lets the user pick one, handing the
 * choice back to the host activity. Arguments supply the CheckRole that shapes the request and an
 * optional preselected DocRole. Roles load once in lifecycleScope, then a click handler keeps
 * selectedDocRole and the adapter's highlighted id in step. Pressing back returns selectedDocRole
 * as the activity result.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonRolesAdapter
import com.prirator.viewmodel.EditRolesVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DocEditMemberAclFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvRolesList: RecyclerView

    /**
     * Stays null until it is passed in or a row is clicked; null is still returned on back.
     */
    private var selectedDocRole: DocRole? = null
    private lateinit var editRolesVM: EditRolesVM

    /**
     * Read by makeRequest, so a missing INTENT_CHECK_ROLE_PARAMS argument makes the request build
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var checkRole: CheckRole

    private lateinit var repository: RoleViewsRepository

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_edit_member_acl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_has_auth)

        rvRolesList = view.findViewById(R.id.rv_role_list)
    }

    private fun initData() {
        val bundle = arguments
        // Without arguments nothing loads, editRolesVM stays uninitialized and the list stays
        // empty.
        if (bundle != null) {
            if (bundle.get("INTENT_CHECK_ROLE_PARAMS") != null) {
                checkRole = bundle.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
            }

            if (bundle.get("INTENT_SELECTED_DOC_ROLE") != null) {
                selectedDocRole = bundle.get("INTENT_SELECTED_DOC_ROLE") as DocRole
            }

            editRolesVM = ViewModelProvider(this).get(EditRolesVM::class.java)

            repository = RoleViewsRepository()

            editRolesVM.repository = repository

            val request = makeRequest()
            // Tied to the view's owner lifecycle, so the load is cancelled if the fragment is
            // destroyed before roles arrive.
            lifecycleScope.launch(Dispatchers.Main) {
                val roles = withContext(Dispatchers.IO) {
                    repository.getAllRoles(request)
                }

                // The adapter is created only after the roles arrive, so the list has no adapter
                // until then.
                val adapter = CommonRolesAdapter(roles)
                selectedDocRole?.let {
                    adapter.selectedRoleId = it.roleId.id
                }
                rvRolesList.adapter = adapter
                adapter.setOnItemClickListener(object :
                    BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int
                    ) {
                        // Position indexes the same roles list the adapter was built with, so row
                        // and role always match.
                        val role = roles[position]
                        selectedDocRole = role.docRole
                        adapter.selectedRoleId = role.docRole.roleId.id
                        // A full refresh is needed to redraw both the previously highlighted row
                        // and the new one.
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            // If the fragment is detached, no result is set and finish is skipped as well.
            activity?.let {
                val intent = Intent()
                intent.putExtra(
                    "INTENT_SELECTED_DOC_ROLE", selectedDocRole as Parcelable?
                )
                it.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }

    private fun makeRequest(): DocCommonReq {
        val builder = DocCommonReq.Builder(activity)
            .volumeId(checkRole.volumeId).volumeType(checkRole.volumeType)
            .ownerCode(checkRole.ownerCode).roleId(checkRole.role.roleId.id)
        // Only the exact type "CheckDocRole" adds itemId and parentId; any other value, for
        // example a volume check, sends just volume, owner and role fields.
        if (checkRole.checkRoleType == "CheckDocRole") {
            return builder.itemId(checkRole.itemId).parentId(checkRole.parentId).build()
        }
        return builder.build()
    }

}
