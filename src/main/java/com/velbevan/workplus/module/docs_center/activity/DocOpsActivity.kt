/*
 * Hosts a document center screen whose content depends on an integer move mode read from the
 * launch intent. The companion starters put that mode into the intent, and the plain starter can
 * also add a chat message. onCreate keeps the extras and the mode before the base setup runs.
 * initFragments then builds either one directory fragment for mode 3, or a my-docs fragment
 * followed by a shared-space fragment. Every fragment gets the same extras bundle as its
 * arguments, and organisation switches are forwarded to each fragment in list order.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.EmployeeManager
import com.google.android.material.tabs.TabLayout
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocDirFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocOpsActivity : DocCenterBaseActivity() {

    /**
     * 参数
     */

    private var bundle: Bundle? = null

    companion object {
        fun startActivity(context: Context, chatPostMessage: ChatPostMessage?, moveMode: Int) {
            val intent = Intent(context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            // The message is optional; when it is null no INTENT_DOC_SAVE_MESSAGE extra is
            // written, so readers of the arguments must expect it to be absent.
            if(null != chatPostMessage) {
                intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
            }
            context.startActivity(intent)
        }

        /**
         * The result-returning starters carry only the mode, never a message, and deliver the
         * result to the given activity or fragment under requestCode.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, moveMode: Int) {
            val intent = Intent(activity, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startActivityForResult(fragment: Fragment, requestCode: Int, moveMode: Int) {
            val intent = Intent(fragment.context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_doc_ops
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }

        // A missing extra yields mode 0. The mode and the bundle are both set before
        // super.onCreate, so they already hold the launch values for any override the base class
        // calls during its own onCreate.
        moveMode = intent.getIntExtra("INTENT_MOVE_MODE", 0)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().also {
            it.addAll(resources.getStringArray(com.prirator.R.array.name_doc_check_space_tab_title))
        }
    }

    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()

    override fun initFragments() {
        // Adapter that answers a fragment's employee lookup through EmployeeManager; the
        // fragment's listener is called only on success, so a network failure leaves it without a
        // reply.
        val iEmployeeListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocOpsActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                    override fun onSuccess(employee: Employee) {
                        listener?.OnEmployeeQueryed(employee)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {

                    }

                })
            }
        }

        // move mode 3: a single directory view without tabs
        if(moveMode == 3) {
            findViewById<TabLayout>(R.id.tl_docs).visibility = View.GONE

            // Mode 3 requires INTENT_DOC_OPS_PARAMS in the extras: if the bundle or that entry is
            // absent, the cast to the non-null type throws and the screen is not built.
            val params = bundle?.getParcelable<DocIntentParams>("INTENT_DOC_OPS_PARAMS") as DocIntentParams
            // Only the display name, volume id, volume type and owner code are copied into a fresh
            // params object, so no other field of the incoming params reaches the directory
            // fragment.
            val paramsNew = DocIntentParams()
            paramsNew.displayName = params.displayName
            paramsNew.volumeId = params.volumeId
            paramsNew.volumeType = params.volumeType
            paramsNew.ownerCode = params.ownerCode

            // These keys are written into the shared bundle itself, so the directory view starts
            // with its header hidden, global search off and its title bar hidden.
            bundle?.apply {
                putParcelable("INTENT_PARAMS", paramsNew)
                putBoolean("INTENT_DOC_DIR_SHOW_SET_HEADER", false)
                putBoolean("INTENT_IS_GLOBAL_SEARCH", false)
                putBoolean("INTENT_HIDE_TITLE_BAR", true)
            }

            fragmentList.add(DocDirFragment(moveMode).apply {
                arguments = bundle
            })
        } else {
            // Outside mode 3 the list holds exactly two fragments, my docs first and the shared
            // space second, and both share the employee adapter and the same bundle.
            fragmentList.add(MyDocsFragment(null, iEmployeeListener, moveMode).apply {
                arguments = bundle
            })

            fragmentList.add(ShareSpaceAndAssociateFragment(null, iEmployeeListener, moveMode).apply {
                arguments = bundle
            })
        }
    }

    override fun initListener() {

    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }

    override fun getFragmentList(): List<Fragment> {
        return fragmentList
    }

    /**
     * Forwards the base class's current organisation code to each fragment, whichever mode built
     * the list.
     */
    override fun onOrgSwitch() {
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
