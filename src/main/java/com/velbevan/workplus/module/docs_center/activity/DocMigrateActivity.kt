/*
 * Hosts a DocMigrateFragment built from two things: a copy of the logged-in user's local
 * organizations and a listener that looks up employees. When the fragment asks for an employee by
 * user ID and organization code, the listener calls EmployeeManager with this activity as context
 * and passes any employee it finds to the fragment's own callback.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.db.daoService.OrganizationDaoService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocMigrateFragment

class DocMigrateActivity : SingleFragmentActivity() {

    /** A turned screen builds its fragment anew, with its organizations, rather than restoring one it can't make. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun createFragment(): Fragment {

        // Adapts the fragment's query interface to EmployeeManager's callback, so the fragment
        // does not use EmployeeManager itself.
        var employeeListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocMigrateActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                    override fun onSuccess(employee: Employee) {
                        // With a null callback, the employee that was found is dropped.
                        listener?.OnEmployeeQueryed(employee)
                    }

                    // A network failure is not passed on, so the fragment's callback is never
                    // called for a failed query.
                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                    }
                })
            }
        }
        // ArrayList(...) copies the query result into a new list, so the fragment gets its own
        // list.
        return DocMigrateFragment(
                ArrayList(OrganizationDaoService.getInstance().queryLoginLocalOrganizationsSync(this)),
                employeeListener
        )
    }
}
