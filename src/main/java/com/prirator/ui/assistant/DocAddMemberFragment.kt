/*
 * Collects members for a document or folder, picks a role for them, and sends one "add" request
 * through RoleViewsRepository. Internal members come back from a selector activity through the
 * shared SelectedContactList, while any other type only appends blank external rows. The role list
 * is loaded once from the arguments' CheckRole, and its first role is preselected; the role
 * screen's result can replace it. On confirm, selectedScope and selectedScopePath become the
 * request params, and a result of 0 clears the shared selection and finishes the activity with
 * RESULT_OK.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.assistant.component.AddMemberExternalItem
import com.prirator.ui.assistant.component.AddMemberInternalItem
import com.prirator.ui.inter.IRoleItemDeleteListener
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件管理助手-添加成员的页面
 */
class DocAddMemberFragment: DocsCenterBaseFragment(), IRoleItemDeleteListener {

    private lateinit var ivBack: ImageView             // 返回按钮
    private lateinit var tvTitle: TextView             // 添加成员标题
    private lateinit var viewAddMemberLayout: LinearLayout  // 添加的成员列表layout
    private lateinit var tvAddMember: TextView           // 添加成员

    /**
     * Replaced as a whole by each non-empty selector result, and then shrunk one scope at a time
     * by row deletions.
     */
    private var selectedScope = ArrayList<Scope>() // 选择的所有成员
    /**
     * Filled only as a side effect of convertShowItem. It holds one entry for an organization that
     * has its Organization set and one for each employee scope.
     */
    private var selectedScopePath = ArrayList<String>() // 选择的所有成员的path,用于添加接口传参
    /**
     * Keyed by scope id so that a delete callback, which only carries the id, can find the row to
     * remove.
     */
    private var viewsMap = HashMap<String, View>()  // 成员id对应的View

    private lateinit var checkRole: CheckRole         // 父页面传入的点击项目的基本信息，判断是添加关联成员所需信息
    private var selectedDocRole: DocRole? = null       // 选择的权限

    // 0: 添加内部成员，其他: 添加外部成员
    private var addMemberType = 0
    // 创建网络连接Repository
    var repository = RoleViewsRepository()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_add_member
    }

    /**
     * The views must be bound before initListener attaches handlers to them. initData must also
     * have set checkRole before any handler calls makeRequest.
     */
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
        tvTitle.text = getString(R.string.doc_add_associate_member)

        viewAddMemberLayout = view.findViewById(R.id.view_add_member)
        tvAddMember = view.findViewById(R.id.tv_add_member)
    }

    private fun initData() {
        // With no arguments, checkRole stays uninitialized, so the role load and later requests
        // cannot be built.
        arguments?: return

        if (arguments!!.get("INTENT_ADD_MEMBER_TYPE") != null) {
            addMemberType = arguments!!.get("INTENT_ADD_MEMBER_TYPE") as Int
        }

        if (arguments!!.get("INTENT_CHECK_ROLE_PARAMS") != null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole  // 父界面传入的判断信息
        }


        // The role list is fetched on IO, and the result is used back on Main to touch views.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                repository.getAllRoles(makeRequest())
            }

            // An empty result leaves selectedDocRole null, so confirm will show the no-auth toast
            // until a role is picked.
            if (ListUtil.isEmpty(result)) {
                return@launch
            }

            selectedDocRole = result[0].docRole
            requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
        }
    }

    private fun initListener() {
        // 后退按钮
        ivBack.setOnClickListener {
            // Clears the shared selection so the next visit to the selector does not start with
            // this page's choices.
            SelectedContactList.clear()
            activity?.finish()
        }

        // 添加成员
        tvAddMember.setOnClickListener {
            if (addMemberType == 0) {
                val intent = Intent()
                // The selector is started by class name. Its choice is read from
                // SelectedContactList under request code 10055, not from the returned Intent.
                startActivityForResult(this, "com.selnotro.atwork.modules.group.activity.UserSelectActivity", intent,
                        10055)
            } else {
                // External rows are added only to the layout; they are never recorded in
                // selectedScope, selectedScopePath or viewsMap.
                viewAddMemberLayout.addView(AddMemberExternalItem(context!!))
            }
        }

        // 配置权限
        requireView().findViewById<RelativeLayout>(R.id.view_start_get_auth).setOnClickListener {
            // Passes the current role so the role screen can start from it; its answer returns
            // under request code 10056.
            val intent = Intent().apply {
                putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                putExtra("INTENT_SELECTED_DOC_ROLE", selectedDocRole)
            }
            startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocEditMemberAclActivity", intent,
                10056)
        }

        // 确定按钮
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The member check runs before the role check, so an empty internal selection is
            // reported first.
            if (!checkValid())  {
                return@setOnClickListener
            }
            if (selectedDocRole == null) {
                toastMessage(getString(R.string.doc_add_member_no_auth))
                return@setOnClickListener
            }

            addMemberAction()
        }

    }

    // 回调 添加成员和配置权限
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // The chosen scopes are read from the shared SelectedContactList; the data Intent is
            // not used here.
            requestCode == 10055 && resultCode == Activity.RESULT_OK -> {
                val selectedScopeList = ArrayList<Scope>()
                selectedScopeList.addAll(SelectedContactList.getScopeList())
                // A fresh copy, so deleting rows later never changes the list held by
                // SelectedContactList. An empty selection returns before the existing rows, paths
                // and scopes are replaced, so they stay together.
                if (ListUtil.isEmpty(selectedScopeList)) {
                    return
                }
                selectedScope = selectedScopeList // 选择所有成员

                viewAddMemberLayout.removeAllViews()
                // The rows are rebuilt from the new choice, and so are the paths sent.
                selectedScopePath.clear()
                selectedScopeList.forEach {
                    // This fragment is the delete listener, so each row reports its removal back
                    // through onInternalItemDelete.
                    val view = AddMemberInternalItem(context!!, this)
                    view.setData(convertShowItem(it))

                    viewsMap[it.id] = view
                    viewAddMemberLayout.addView(view)
                }
            }
            requestCode == 10056 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    // A missing extra leaves the previously chosen role in place.
                    val newSelectDocRole = data.getParcelableExtra<DocRole>("INTENT_SELECTED_DOC_ROLE")
                    newSelectDocRole?.apply {
                        selectedDocRole = this // 获取选择的权限
                        requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
                    }
                }
            }
        }

    }

    /**
     * Builds the display node and also appends the scope's path to selectedScopePath. The two
     * blocks are independent, so a scope with both an organization and an employee gets the
     * employee fields and adds two paths.
     */
    private fun convertShowItem(item: Scope): RoleViewsResp.DocRoleNode {
        val itemRoleNode = RoleViewsResp.DocRoleNode()
        if (item.isOrg && item.organization != null) {
            val org = item.organization as Organization
            itemRoleNode.apply {
                id = item.id ?: ""
                logo = org.avatar ?: ""
                name = org.title ?: ""
                fullNamePath = org.info ?: ""
                type = "org"
            }
            selectedScopePath.add(org.mPath)
        }

        if (item.employee != null) {
            val emp = item.employee as Employee
            // The shown path comes from the first position, else from info. For example, an
            // employee with no positions and null info shows "".
            val fullPath = if (!ListUtil.isEmpty(emp.positions)) {
                emp.positions[0].fullNamePath
            } else {
                emp.info ?: ""
            }

            itemRoleNode.apply {
                id = item.id ?: ""
                avatar = emp.avatar ?: ""
                name = emp.title ?: ""
                fullNamePath = fullPath
                type = "employee"
                positions = ArrayList(emp.positions) // 该employee所有的position的path列表
            }

            selectedScopePath.add(item.path)
        }

        return itemRoleNode
    }

    /**
     * 判断是否有效
     */
    private fun checkValid(): Boolean {
        // Only the internal type can pass; any other type returns false, so the confirm tap stops
        // here.
        if (addMemberType == 0) {
            if (ListUtil.isEmpty(selectedScopePath)) {
                toastMessage(getString(R.string.doc_add_member_no_allow_empty_tip))
                return false
            }
            return true
        }

        return false
    }


    /**
     * 添加成员的接口
     */
    private fun addMemberAction() {
        // The request is built on the main thread before launching, from the state as it stands at
        // the moment of the tap.
        val docReq = makeRequest()
        setParams(docReq)

        lifecycleScope.launch(Dispatchers.Main) {
            // Only the internal type sends a request; other types launch a coroutine that does
            // nothing.
            if (addMemberType == 0) {

                val result = withContext(Dispatchers.IO) {
                    // checkRoleType goes with the request, and a result of 0 counts as success.
                    repository.authorizationToMember(docReq, checkRole!!.checkRoleType)
                }
                if ( result == 0) {
                    toastMessage(getString(R.string.doc_auth_success))

                    // The shared selection is cleared before finishing, and RESULT_OK lets the
                    // caller know that members were added.
                    SelectedContactList.clear()
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    toastMessage(getString(R.string.doc_ops_fail))
                }
            }
        }
    }

    private fun setParams(req: DocCommonReq) {
        req.ops = "add"

        if (addMemberType == 0) {
            val paramsJson = JSONObject()

            // org.json drops a key whose value is null, so a role without a roleId sends no
            // role_id.
            paramsJson.put("role_id", selectedDocRole?.roleId?.id)

            var jsonArray = JSONArray()
            // The paths go in the order they were added, following the selector's order minus any
            // deletions.
            selectedScopePath.forEach {
                jsonArray.put(it)
            }
            paramsJson.put("scopes", jsonArray)

            jsonArray = JSONArray()
            // Each selected scope adds one object: type 2 for an organization and type 1 for an
            // employee. A scope that is neither adds an empty object, and a scope that is both
            // keeps the employee values.
            selectedScope.forEach {
                val objJson = JSONObject()
                if (it.isOrg && it.organization != null) {
                    val org = it.organization as Organization
                    objJson.put("scope", org.mPath)
                    objJson.put("metadata", org.info ?: "")
                    objJson.put("type", 2)
                }
                if (it.employee != null) {
                    val emp = it.employee as Employee
                    val metaData = if (!ListUtil.isEmpty(emp.positions)) {
                        emp.positions[0].fullNamePath
                    } else {
                        emp.info ?: ""
                    }

                    objJson.put("scope", it.path)
                    objJson.put("metadata", metaData)
                    objJson.put("type", 1)
                }
                jsonArray.put(objJson)
            }
            paramsJson.put("metadata", jsonArray)

            req.params = paramsJson.toString()
        }
    }

    /**
     * Used both for the role list and for the add request. It requires checkRole to be set. The
     * item and parent ids are added only when checkRoleType is "CheckDocRole".
     */
    fun makeRequest(): DocCommonReq {
        val builder = DocCommonReq.Builder(activity)
             .volumeId(checkRole.volumeId)
             .volumeType(checkRole.volumeType)
             .ownerCode(checkRole.ownerCode)
             .roleId(checkRole.role.roleId.id)
        if (checkRole.checkRoleType == "CheckDocRole") {
            return builder.itemId(checkRole.itemId)
                .parentId(checkRole.parentId)
                .build()
        }
        return builder.build()

    }

    /**
     * Keeps the local lists, the layout and the shared selection in step, so reopening the
     * selector does not bring back a deleted member.
     */
    override fun onInternalItemDelete(id: String) {
        // 内部成员删除回调
        val deleteScope = selectedScope.find { it.id == id }
        // The path that sits in selectedScopePath: an organization's mPath, else the scope's path; a
        // missing scope gives a null path, which matches nothing and removes nothing.
        val deletePath = if (deleteScope?.isOrg == true && deleteScope.organization != null) deleteScope.organization.mPath else deleteScope?.path
        if (selectedScopePath.contains(deletePath)) {
            selectedScopePath.remove(deletePath)
        }
        // A scope that is not found is null here, and removing null leaves the list unchanged.
        selectedScope.remove(deleteScope)

        val deleteView = viewsMap[id]
        viewAddMemberLayout.removeView(deleteView)

        // Only the first contact with this id is removed.
        SelectedContactList.getContactList().find { it.id == id }?.let {
            SelectedContactList.getContactList().remove(it)       // 删除SelectedContactList.getContactList()中已经删除的contact
        }

        // For scopes it is the last match that is removed.
        SelectedContactList.getScopeList().findLast { it.id == id }?.let {
            SelectedContactList.getScopeList().remove(it)         // 删除SelectedContactList.getScopeList()中已经删除的scope
        }
    }
}
