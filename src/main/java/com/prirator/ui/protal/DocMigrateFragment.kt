/*
 * Lists organizations and starts a document migration for the logged-in user into the chosen one.
 * onViewCreated binds the views, then builds the adapter, then wires the clicks, so the adapter
 * exists before its item listener is attached. A migrate click asks the supplied listener to look
 * up the employee. The callback runs the request on the network executor and sends each toast or
 * finish back through the main-thread executor. The adapter's currentOrg is the shared selection,
 * read by both the request body and getMigrateOrgId.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonOrgListAdapter
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.utli.toastMessage
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DocMigrateFragment(
    val orgList: ArrayList<Organization>,
    val listener: IEmployeeListListener
) : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvOrgList: RecyclerView
    private lateinit var tvMigrate: TextView
    private var adapter: CommonOrgListAdapter?=null
    /**
     * Each fragment builds its own executors: a single thread, a fixed pool of twice the processor
     * count plus one (9 threads on a 4-core device), and a main-thread executor.
     */
    private val executors: DocExecutors = DocExecutors.run {
        DocExecutors(
            Executors.newSingleThreadExecutor(),
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
            DocExecutors.MainThreadExecutor()
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_doc_migrate

    /**
     * Only the network executor is shut down, and only when it is an ExecutorService. The migrate
     * callback checks this flag before posting work.
     */
    override fun onDestroy() {
        super.onDestroy()
        (executors.networkIO() as? ExecutorService)?.shutdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)

        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle.text = getString(R.string.docs_center)

        rvOrgList = view.findViewById(R.id.rv_org_list)
        tvMigrate = view.findViewById(R.id.tv_start_doc_migrate)
    }

    /**
     * When isRfchina is true, no adapter is created, so adapter stays null and no item click
     * listener is attached. Otherwise orgList must hold at least one entry, because orgList[0]
     * becomes the first selection.
     */
    private fun initData() {
        if (CustomerHelper.isRfchina(context)) return
        adapter = CommonOrgListAdapter(orgList)
        adapter?.currentOrg = orgList[0]
        rvOrgList.adapter = adapter
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        // Selecting a row replaces currentOrg and redraws the whole list, so the old highlight is
        // cleared.
        adapter?.setOnItemClickListener { _, view, position ->
            this.adapter?.currentOrg = orgList[position]
            this.adapter?.notifyDataSetChanged()
        }

        tvMigrate.setOnClickListener {
            // The lookup result comes back through the IEmployeeQueryedListener callback. The
            // listener decides which thread that runs on, so UI work inside goes through
            // mainThread().
            listener.OnEmployeeQuery(LoginUserInfo.getInstance().getLoginUserId(activity),  getMigrateOrgId(), object :
                IEmployeeQueryedListener {
                override fun OnEmployeeQueryed(employee: Employee?) {
                    if (employee == null) {
                        executors.mainThread().execute {
                            "Employee not found".toastMessage()
                        }
                        return
                    }
                    // Posting to a shut-down ExecutorService would throw
                    // RejectedExecutionException, so a callback that arrives after onDestroy stops
                    // here.
                    if ((executors.networkIO() as? ExecutorService)?.isShutdown == true) return
                    executors.networkIO().execute {
                        val requestJson = JSONObject()
                        // The owner code defaults to the selected org's mOrgCode. Both checks
                        // below run, so if both were true, the release code would win.
                        var ownerCode: String? = adapter?.currentOrg?.mOrgCode
                        // RfChina environments always migrate into a fixed organization
                        if (CustomerHelper.isRfChinaTest(context)) ownerCode =
                            "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd"
                        if (CustomerHelper.isRfChinaRelease(context)) ownerCode =
                            "1df94799-fd32-49c3-b6d1-f7c9eb6caf49"
                        requestJson.put("owner_code", ownerCode)
                        val request =
                            DocCommonReq.Builder(activity)
                                .volumeId(employee.id)
                                .params(requestJson.toString())
                                .build()
                        val result =
                            DocsApiService.getInstance()
                                .docMigrate(request)
                        // A transport failure is reported apart from a server status.
                        // return@execute leaves only this Runnable.
                        if (!result.isNetSuccess) {
                            executors.mainThread().execute {
                                "Network error".toastMessage()
                            }
                            return@execute
                        }
                        val code = NetWorkHttpResultHelper.getResultStatus(result.result)
                        // Status 0 counts as success, and the toast and finish run together on the
                        // main thread. Any other status, e.g. 5, shows "Migration failed: 5".
                        if (code == 0) {
                            executors.mainThread().execute {
                                context?.getString(R.string.doc_migrate_success)?.toastMessage()
                                activity?.finish()
                            }
                            return@execute
                        }
                        executors.mainThread().execute {
                            "Migration failed: $code".toastMessage()
                        }
                    }
                }
            })
        }
    }

    /**
     * Follows the same order as the owner code choice: the test and release checks return their
     * fixed codes first. Otherwise it uses the selected org's mOrgCode, which needs the adapter to
     * exist.
     */
    private fun getMigrateOrgId(): String {
        if (CustomerHelper.isRfChinaTest(context)) return  "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd"
        if (CustomerHelper.isRfChinaRelease(context)) return  "1df94799-fd32-49c3-b6d1-f7c9eb6caf49"
        return  adapter?.currentOrg!!.mOrgCode
    }
}
