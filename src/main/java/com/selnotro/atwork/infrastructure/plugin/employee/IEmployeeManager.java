package com.selnotro.atwork.infrastructure.plugin.employee;

import android.content.Context;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/**
 * Finds employees; the implementation is registered by class name.
 */
public interface IEmployeeManager extends WorkplusPlugin {

    void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener);

    Employee queryEmpInSync(Context context, String userId, String orgCode);
}
