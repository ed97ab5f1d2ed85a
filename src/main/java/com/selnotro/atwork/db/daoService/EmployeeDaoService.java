package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.EmployeeRepository;

import java.util.List;

/**
 * Local queries of employees, off the main thread.
 */
public class EmployeeDaoService extends BaseDbService {

    public interface OnQueryEmployeeListener {
        /** The employees found, on the main thread. */
        void onEmployeeDataCallback(Object... employees);
    }

    private static final EmployeeDaoService sInstance = new EmployeeDaoService();

    public static EmployeeDaoService getInstance() {
        return sInstance;
    }

    /** The employees whose name contains the text. */
    public void queryEmployeeByEmployeeName(String name, OnQueryEmployeeListener listener) {
        mDbExecutor.execute(() -> {
            List<Employee> employees = EmployeeRepository.getInstance().searchEmployees(name);
            AtworkApplicationLike.runOnMainThread(() -> listener.onEmployeeDataCallback(employees.toArray()));
        });
    }
}
