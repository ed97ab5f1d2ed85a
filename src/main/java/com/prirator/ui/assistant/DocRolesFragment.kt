/*
 * Shows the roles of a document or volume as a list and, when the caller's access list allows,
 * opens a role detail screen for the tapped row. onViewCreated runs initViews, initData and
 * initListener in that order: views are bound first, then the arguments fill checkRole and the
 * adapter is built, and only then can click handlers attach to it. Row taps read both checkRole
 * and roleList, which the LiveData observer keeps replacing.
 */
package com.prirator.ui.assistant

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocItemRolesAdapter
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.viewmodel.RolesVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocRolesFragment : DocsCenterBaseFragment()  {

    private lateinit var ivBack: ImageView

    private lateinit var tvTitle: TextView

    /**
     * One instance goes both into rolesVM and to the fragment's own getRoles call, so the view
     * model's roles come from the same repository that was asked to load.
     */
    lateinit var repositoryDoc: DocRolesRepository

    lateinit var rvRoles: RecyclerView
    /**
     * Starts empty from the init block and holds no rows until the first observer callback.
     */
    lateinit var roleList: ArrayList<DocRole>
    lateinit var checkRole:CheckRole
    /**
     * Stays false unless the arguments carry INTENT_SHOW_EXPAND, and is passed unchanged to the
     * next screen.
     */
    private var showExpand: Boolean = false

    lateinit var rolesVM: RolesVM

    init {
        roleList = ArrayList()
    }
    var adapter: DocItemRolesAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_assistant_member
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
        tvTitle.text = getString(R.string.doc_more_item_assist_member)
        rvRoles = view.findViewById(R.id.rv_roles)

    }


    private fun initData() {
        // Both arguments!! and the later unconditional reads of checkRole mean the fragment must
        // be created with an arguments bundle containing INTENT_CHECK_ROLE_PARAMS.
        if(null!=arguments!!.get("INTENT_CHECK_ROLE_PARAMS")) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }
        if (arguments!!.get("INTENT_SHOW_EXPAND") != null) {
            showExpand = arguments!!.get("INTENT_SHOW_EXPAND") as Boolean
        }
        rolesVM = ViewModelProvider(this).get(RolesVM::class.java)
        repositoryDoc = DocRolesRepository()
        rolesVM.repository = repositoryDoc
        val request = makeRequest()
        // The adapter exists before initListener runs, so row clicks are attached.
        adapter = DocItemRolesAdapter(checkDocRole = checkRole.role)
        rvRoles.adapter= adapter
        // The observer is registered only after getRoles returns, and if rolesVM.roles is null the
        // safe call skips observing, so the list stays empty.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repositoryDoc.getRoles(request, checkRole.checkRoleType)
            rolesVM.roles?.observe(viewLifecycleOwner, Observer {
                // Keeping roleList equal to the adapter's data lets a click position index the row
                // that was tapped.
                roleList = it
                adapter?.setNewData(it)
            })

        }

    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // If neither permission check passes, the tap is ignored.
                if (canManagerUser(checkRole.acl) || canInviteUser(checkRole.acl)) {
                    // This overwrites the shared checkRole, so the last tapped role is what the
                    // next screen receives.
                    checkRole.role = roleList[position]
                    val intent = Intent()
                    // The target activity is named by a string on the app's own package, so a
                    // renamed or missing class fails only when startActivity runs.
                    val componetName = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity")
                    intent.component = componetName
                    intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                    intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Reads checkRole, so initData must have assigned it first; for any type other than
     * CheckDocRole, for example a volume check, only volumeId, volumeType and ownerCode are set.
     */
    private fun makeRequest(): DocCommonReq {
        // Document roles additionally need the item and its parent
        return DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .run { if (checkRole.checkRoleType == "CheckDocRole") itemId(checkRole.itemId).parentId(checkRole.parentId) else this }
                .build()

    }
}
