package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.db.service.repository.EmployeeRepository;

/**
 * The employees read lately, by user and organization; a miss is read from the local store.
 */
public class EmployeeCache extends BaseCache {

    private static final EmployeeCache sInstance = new EmployeeCache();

    private final LruCache<String, Employee> mEmployeeCache = new LruCache<>(mMaxMemory / 10);

    public static EmployeeCache getInstance() {
        return sInstance;
    }

    public Employee getEmpCache(String userId, String orgCode) {
        String key = userId + "@" + orgCode;
        Employee employee = mEmployeeCache.get(key);
        if (null == employee) {
            employee = EmployeeRepository.getInstance().queryEmployee(userId, orgCode);
            if (null != employee) {
                mEmployeeCache.put(key, employee);
            }
        }
        return employee;
    }
}
