/*
 * Shows the signed-in user's own document list for the current organization and keeps it in sync.
 * initData resolves the employee, builds the shared request, wraps it in a MyDocsRepository
 * registered under the transfer tag, and hands that to a DocListVM whose two LiveData streams
 * drive the list and the permission-dependent controls. Later refreshes go back through the same
 * repository: a local broadcast, certain activity results, or an organization switch that rebuilds
 * the request first. A Volume snapshot and the latest result's acl feed the settings and role
 * screens this fragment launches.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.comparisons.compareBy
import kotlin.comparisons.thenByDescending

const val INTENT_PARAMS = "INTENT_PARAMS"

/**
 * moveMode is passed to the base and into every request built here; values 1 to 3 also make the
 * list observer drop an entry whose showWithoutAddFile is false.
 */
class MyDocsFragment(fab: FloatingActionButton?, val listener: IEmployeeListListener?, override var moveMode: Int) : DocsCenterPortalBaseFragment(fab, moveMode) {

    private lateinit var myDocsVM: DocListVM

    /**
     * Reloads the repository when a RECEIVER_ACTION_REFRESH broadcast arrives; other actions and
     * null intents are ignored. It is registered in onViewCreated and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == "RECEIVER_ACTION_REFRESH") {
                    repositoryRefresh()
                }
            }
        }
    }
    /**
     * Snapshot handed to the volume settings screen; rebuilt on every new currentDocResult and
     * replaced by the volume that screen returns.
     */
    private var volume: Volume = Volume()

    override fun getLayoutResId(): Int = R.layout.fragment_docs_list

    override fun getTransferTag(): String = "MyDocsRepositoryTag"

    override fun getTabId(): String = "TAB_ID_MY"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData builds docCommonReq and the repository that the click handler and the broadcast
        // refresh read later.
        initData()
        registerListener()
        registerReceiver(receiver,IntentFilter("RECEIVER_ACTION_REFRESH"))
    }

    override fun initView(view: View){
        requireView().findViewById<View>(R.id.view_switch_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).text = getString(R.string.doc_more_item_assist_member)
        rvDocList = view.findViewById(R.id.rv_my_doc)
        // The member entry is hidden only when the acl allows neither inviting nor managing users
        // and CustomerHelper.isRfchina is true; the currentDocResult observer re-applies the same
        // rule once a result arrives.
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = if (!currentDocResult.acl.canInviteUser() && !currentDocResult.acl.canManagerUser() && CustomerHelper.isRfchina(activity)) View.GONE else View.VISIBLE

    }

    private fun initData(){
        // Without a context nothing is set up; likewise, if no employee is found for this user and
        // organization the run block is skipped, so no request, repository or observers are
        // created.
        context ?: return
        val organizationId = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        EmployeeManager.instance.queryEmpInSync(context!!, userId, organizationId)?.run {
            // Builds docCommonReq from the employee id; it has to come first because the
            // repository below is constructed from docCommonReq.
            makeDocCommonRequest(this.id, "employee", organizationId, "", "", moveMode)
            setSelectedSendData()
            myDocsVM = ViewModelProvider(this@MyDocsFragment).get(DocListVM::class.java)
            repository = MyDocsRepository(docCommonReq)
            // Registered under the same string getTransferTag returns, so a lookup by that tag
            // finds this instance.
            RepositoryManager.getInstance().setRepository("MyDocsRepositoryTag", repository!!)
            myDocsVM.setRepository(repository as MyDocsRepository)
            myDocsVM.getMyDocs(adapter).observe(viewLifecycleOwner, {
                if (!isSelectMode){
                    fab?.show()
                }

                // In move modes 1 to 3 the first doc with showWithoutAddFile false is taken out of
                // the data before it is shown.
                if (moveMode in 1..3) {
                    it.data?.firstOrNull { doc ->
                        !doc.showWithoutAddFile
                    }?.let { doc ->
                        it.data?.remove(doc)
                    }
                }

                if (it.data != null && !ListUtil.isEmpty(it.data)){
                    showNoDocs(false)

                    if (moveMode in 1..3) {
                        it.data.firstOrNull { doc ->
                            !doc.showWithoutAddFile
                        }?.let { doc ->
                            it.data.remove(doc)
                        }
                    }

                    // Sorting puts non-directories before directories, then orders by modifyTime
                    // ascending (or pinYin descending), and the list is then reversed. Example:
                    // file A t=5, folder B t=1, file C t=9 sorts to A, C, B and displays as B, C,
                    // A, so folders come first and newest first, while the name sort ends up
                    // alphabetical.
                    if (isSortByTime){
                        it.data!!.sortWith(compareBy({ it.docType == "directory" },{  it.modifyTime }))
                    } else {
                        it.data!!.sortWith(compareBy<Doc> { it.docType == "directory" }.thenByDescending {  it.pinYin })
                    }
                    // docList is a reversed view over a fresh copy, so later edits to it, such as
                    // the pin update on result 10060, do not touch it.data.
                    docList = it.data!!.toMutableList().asReversed()
                    adapter?.selectMode = isSelectMode
                    adapter?.setNewData(docList)
                    adapter?.loadMoreEnd(true)
                }else{
                    showNoDocs(true)
                }
            })
            // Each new result updates the shared currentDocResult, the fab and move-mode controls,
            // and rebuilds volume from the request's identifiers plus the result's sharing,
            // watermark, read-only and size values.
            myDocsVM.currentDocResult.observe(viewLifecycleOwner,{
                currentDocResult = it
                showFabView()
                showMoveModeFunction(it.acl)
                volume = Volume().apply {
                    volumeId = docCommonReq.volumeId
                    volumeType = docCommonReq.volumeType
                    ownerCode = docCommonReq.ownerCode
                    shareable = currentDocResult.shareable
                    watermark = currentDocResult.watermark
                    readonly = currentDocResult.readOnly
                    maxSize = currentDocResult.maxSize
                    totalSize = currentDocResult.totalSize
                    name = getString(R.string.my_docs)
                }

                requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = if (!currentDocResult.acl.canInviteUser() && !currentDocResult.acl.canManagerUser() && CustomerHelper.isRfchina(activity)) View.GONE else View.VISIBLE
                // The settings icon shows only when the acl allows volume settings; tapping it
                // opens the settings screen with request code 111, passing the current volume and
                // acl.
                if (currentDocResult.acl.canVolumeSettings()){
                    requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility = View.VISIBLE
                    if (currentDocResult.acl.canVolumeSettings()){
                        requireView().findViewById<ImageView>(R.id.tv_switcher_title).setOnClickListener {
                            startActivityForResult(this@MyDocsFragment,"com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity",Intent().apply {
                                putExtra("INTENT_VOLUME_PARAMS",volume)
                                putExtra("INTENT_VOLUME_ACL",currentDocResult.acl)
                            },111)
                        }
                    }
                }else{
                    requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Asks the listener to resolve the employee for the new organization; with no listener nothing
     * happens. A found employee rebuilds docCommonReq and, on the main dispatcher, reloads and
     * then re-calls the API with it; a null employee shows the empty state.
     */
    override fun onOrganizationSwitched(organizationId: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(userId, organizationId, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                employee?.run {
                    showNoDocs(false)
                    makeDocCommonRequest(id, "employee", organizationId, "", "", moveMode)
                    setSelectedSendData()
                    if (repository is DocListRepository) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            (repository as DocListRepository).reloadData(docCommonReq)
                            (repository as DocListRepository).recallApi(docCommonReq)
                        }
                    }
                } ?: let {
                    showNoDocs(true)
                }
            }
        })
    }

    /**
     * Tapping the member entry opens the role view screen with a CheckRole of type CheckVolumeRole
     * built from the current request and result, with expand turned off.
     */
    private fun registerListener() {
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {
            startActivity(context,"com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", Intent().apply {
                putExtra("INTENT_CHECK_ROLE_PARAMS", CheckRole().apply {
                    volumeId = docCommonReq.volumeId
                    volumeType = docCommonReq.volumeType
                    ownerCode = docCommonReq.ownerCode
                    checkRoleType = "CheckVolumeRole"
                    role = currentDocResult.role
                    this.acl = currentDocResult.acl
                })
                putExtra("INTENT_SHOW_EXPAND", false)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Volume settings returned OK: the returned volume replaces the snapshot until the next
        // result rebuilds it.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            volume = data!!.getParcelableExtra("INTENT_VOLUME_INFO")!!
        }
        // Request 10053 reloads the list whatever the result code.
        if (requestCode == 10053) {
            if (repository is DocListRepository){
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
        }
        // When the launched screen asks to be dismissed, its result is forwarded to the host
        // activity, which then finishes.
        if (requestCode == 10051 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)){
                activity?.setResult(Activity.RESULT_OK,data)
                activity?.finish()
            }
        }
        // Copies the returned pin flag onto the doc with the same itemId; nothing happens without
        // a CheckRole, with an empty list, or when no item matches.
        if (requestCode == 10060 && data != null){
            val checkRole = data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS") ?: return
            if (ListUtil.isEmpty(docList)) return
            docList.firstOrNull { it.itemId == checkRole.itemId }?.pin = checkRole.pin
        }
    }


    /**
     * Only a DocListRepository is reloaded; the reload runs on the IO dispatcher with the current
     * docCommonReq.
     */
    private fun repositoryRefresh() {
        if (repository is DocListRepository){
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }

    }
    //重写调用销毁，反注册广播
    override fun onDestroy() {
        unRegisterReceiver(receiver)
        super.onDestroy()
    }

}
