package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.EmployeeRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class EmployeeManagerTest extends AppTestBase {

    @Test
    public void anEmployeeIsQueriedFromTheBackendAndKeptLocally() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        runner.login("alice", "alice123");
        Employee[] found = new Employee[1];
        EmployeeManager.getInstance().queryEmp(context, "u-bob", "org-east", new EmployeeAsyncNetService.QueryEmployeeInfoListener() {
            @Override
            public void onSuccess(Employee employee) {
                found[0] = employee;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        for (int i = 0; i < 200 && null == found[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("e-bob-east", found[0].id);
        assertEquals("Accountant", found[0].positions.get(0).jobTitle);
        assertNotNull(EmployeeRepository.getInstance().queryEmployee("u-bob", "org-east"));

        server.stop();
        assertEquals("e-bob-east", EmployeeManager.getInstance().queryEmpInSync(context, "u-bob", "org-east").id);
    }
}
