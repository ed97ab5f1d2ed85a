package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.db.SQLiteDatabase;

/**
 * The employees known locally, one row per user and organization: the searchable columns and the record as JSON.
 */
public class EmployeeDBHelper implements DBHelper {

    public static final String TABLE_NAME = "employee_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ID + " text, "
            + DBColumn.USER_ID + " text, "
            + DBColumn.ORG_CODE + " text, "
            + DBColumn.NAME + " text, "
            + DBColumn.PINYIN + " text, "
            + DBColumn.JSON + " text, "
            + "primary key ( " + DBColumn.USER_ID + ", " + DBColumn.ORG_CODE + " ) )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(Employee employee) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.ID, employee.id);
        cv.put(DBColumn.USER_ID, employee.userId);
        cv.put(DBColumn.ORG_CODE, employee.orgCode);
        cv.put(DBColumn.NAME, employee.name);
        cv.put(DBColumn.PINYIN, employee.pinyin);
        cv.put(DBColumn.JSON, new Gson().toJson(employee));
        return cv;
    }

    public static Employee fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.JSON)), Employee.class);
    }

    public static class DBColumn {
        public static final String ID = "id_";
        public static final String USER_ID = "user_id_";
        public static final String ORG_CODE = "org_code_";
        public static final String NAME = "name_";
        public static final String PINYIN = "pinyin_";
        public static final String JSON = "json_";
    }
}
