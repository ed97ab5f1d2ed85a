package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.EmployeeDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees kept locally.
 */
public class EmployeeRepository extends W6sBaseRepository {

    private static final EmployeeRepository sInstance = new EmployeeRepository();

    public static EmployeeRepository getInstance() {
        return sInstance;
    }

    public boolean insertOrUpdateEmployee(Employee employee) {
        return -1 != getWritableDatabase().insertWithOnConflict(EmployeeDBHelper.TABLE_NAME, null, EmployeeDBHelper.getContentValues(employee), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Employee queryEmployee(String userId, String orgCode) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + EmployeeDBHelper.TABLE_NAME + " where "
                + EmployeeDBHelper.DBColumn.USER_ID + " = ? and " + EmployeeDBHelper.DBColumn.ORG_CODE + " = ?", new String[]{userId, orgCode});
        try {
            return cursor.moveToFirst() ? EmployeeDBHelper.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The employees whose name or pinyin contains the text. */
    public List<Employee> searchEmployees(String text) {
        String like = "%" + text + "%";
        List<Employee> employees = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + EmployeeDBHelper.TABLE_NAME + " where "
                + EmployeeDBHelper.DBColumn.NAME + " like ? or " + EmployeeDBHelper.DBColumn.PINYIN + " like ?", new String[]{like, like});
        try {
            while (cursor.moveToNext()) {
                employees.add(EmployeeDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return employees;
    }
}
