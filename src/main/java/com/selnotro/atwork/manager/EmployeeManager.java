package com.selnotro.atwork.manager;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager;
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction;
import com.velbevan.db.service.repository.EmployeeRepository;

import java.util.List;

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

    // search (robot)

    public interface LocalSearchEmployeeListListener {
        /** The employees found for the search named by the key, on the main thread. */
        void onSuccess(String searchKey, List<Employee> employeeList);

        default void onFail() {
        }
    }

    public interface RemoteSearchEmployeeListListener {
        /** The employees found for the search named by the key, on the main thread. */
        void onSuccess(String searchKey, List<Employee> employeeList);

        default void networkFail(int errorCode, String errorMsg) {
        }
    }

    /** The employees kept locally whose name or pinyin contains the value. */
    public void searchEmployeesLocal(Context context, String searchKey, String searchValue, ExpandEmpTreeAction expandEmpTreeAction, LocalSearchEmployeeListListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<Employee> employees;
            try {
                employees = EmployeeRepository.getInstance().searchEmployees(searchValue);
            } catch (RuntimeException e) {
                AtworkApplicationLike.runOnMainThread(listener::onFail);
                return;
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(searchKey, employees));
        });
    }

    /** The employees of the user's organizations, from the backend, whose name or pinyin contains the value; they are kept locally. */
    public void searchEmployeesRemote(Context context, String searchKey, String searchValue, ExpandEmpTreeAction expandEmpTreeAction, RemoteSearchEmployeeListListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = EmployeeAsyncNetService.searchEmployeesSync(context, searchValue);
            if (!result.isRequestSuccess()) {
                AtworkApplicationLike.runOnMainThread(() -> listener.networkFail(result.isNetSuccess() ? result.statusCode : -1, result.error));
                return;
            }
            List<Employee> employees = EmployeeAsyncNetService.parseEmployees(result);
            for (Employee employee : employees) {
                EmployeeRepository.getInstance().insertOrUpdateEmployee(employee);
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(searchKey, employees));
        });
    }
}
