/*
 * Main document center screen. It fills the tabbed layout of DocCenterBaseActivity by supplying
 * the layout, the tab titles and three portal fragments: recent and favorite, my documents, and
 * share space. All three fragments share the floating action button and one employee lookup
 * callback that forwards queries to EmployeeManager. Organization switches are pushed to every
 * fragment, while rename requests go only to the recent and favorite fragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocsCenterActivity : DocCenterBaseActivity() {
    /**
     * Found in initViews and handed to each fragment in initFragments, so initViews must run first
     * or this lateinit access throws.
     */
    private lateinit var fab: FloatingActionButton
    /**
     * Holds the fragments in the order they are created. getFragmentList returns this same list,
     * and onOrgSwitch and renameFileDialog walk it.
     */
    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, DocsCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_docs_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        fab = findViewById(R.id.fab_doc)
    }

    override fun initListener() {
    }

    override fun getTabTitleList(): ArrayList<String> {
        val titleList = ArrayList<String>()
        // One title per entry of the docs_tab_arrays resource, returned in resource order.
        val titleArray: Array<String> = resources.getStringArray(com.prirator.R.array.docs_tab_arrays)
        titleList.addAll(titleArray)
        return titleList
    }

    override fun initFragments() {
        // A single lookup object serves all three fragments. Given a userId and an orgCode, it
        // queries EmployeeManager with this activity as the context and, on success, passes the
        // Employee to the caller's listener when one is supplied.
        val employeeListListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(
                userId: String,
                orgCode: String,
                listener: IEmployeeQueryedListener?
            ) {
                EmployeeManager.getInstance()
                    .queryEmp(
                        this@DocsCenterActivity,
                        userId,
                        orgCode,
                        object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                            override fun onSuccess(employee: Employee) {
                                listener?.OnEmployeeQueryed(employee)
                            }

                            override fun networkFail(errorCode: Int, errorMsg: String?) {

                            }
                        })
            }
        }

        fragmentList.add(DocRecentAndFavoriteFragment(fab, employeeListListener).apply {
            // Only the first two fragments get this activity as their docOpsListener;
            // ShareSpaceAndAssociateFragment is built without one.
            this.docOpsListener = this@DocsCenterActivity
        })

        fragmentList.add(MyDocsFragment(fab, employeeListListener, 0).apply {
            this.docOpsListener = this@DocsCenterActivity
        })

        fragmentList.add(ShareSpaceAndAssociateFragment(fab, employeeListListener, 0))
    }

    override fun getFragmentList(): List<Fragment> {
        return fragmentList
    }

    override fun onOrgSwitch() {
        for (fragment in fragmentList) {
            // currentSelectedOrgCode comes from the base class and is passed to each fragment in
            // list order.
            fragment.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        // Every DocRecentAndFavoriteFragment in the list is asked to rename. With the current list
        // that is exactly one fragment, and the other two fragment types never receive the
        // request.
        for (fragment in fragmentList) {
            if (fragment is DocRecentAndFavoriteFragment) {
                fragment.renameFileDialog(docShower, adapterType)
            }
        }
    }
}
