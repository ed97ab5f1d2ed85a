package com.selnotro.atwork.manager;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager;
import com.velbevan.db.service.repository.EmployeeRepository;

/**
 * Finds employees: in the local store first, else from the backend (then kept locally). It is the
 * implementation that infrastructure.manager.employee.EmployeeManager looks up by name.
 */
public class EmployeeManager implements IEmployeeManager {

    public static EmployeeManager getInstance() {
        return (EmployeeManager) com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager.getInstance();
    }

    @Override
    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        Employee employee = EmployeeRepository.getInstance().queryEmployee(userId, orgCode);
        if (null != employee) {
            return employee;
        }
        HttpResult result = EmployeeAsyncNetService.queryEmployeeSync(context, userId, orgCode);
        if (!result.isRequestSuccess()) {
            return null;
        }
        employee = EmployeeAsyncNetService.parseEmployee(result);
        EmployeeRepository.getInstance().insertOrUpdateEmployee(employee);
        return employee;
    }

    /** The listener hears back on the main thread; on a failure only when the backend could not answer. */
    @Override
    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            Employee local = EmployeeRepository.getInstance().queryEmployee(userId, orgCode);
            HttpResult result = null == local ? EmployeeAsyncNetService.queryEmployeeSync(context, userId, orgCode) : null;
            Employee employee = local;
            if (null != result && result.isRequestSuccess()) {
                employee = EmployeeAsyncNetService.parseEmployee(result);
                EmployeeRepository.getInstance().insertOrUpdateEmployee(employee);
            }
            Employee found = employee;
            AtworkApplicationLike.runOnMainThread(() -> {
                if (null != found) {
                    listener.onSuccess(found);
                } else {
                    listener.networkFail(result.isNetSuccess() ? result.statusCode : -1, result.error);
                }
            });
        });
    }
}
