package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.db.SQLiteDatabase;

/**
 * The organizations the logged-in user belongs to.
 */
public class OrganizationDBHelper implements DBHelper {

    public static final String TABLE_NAME = "organization_";

    private static final String SQL_EXEC = "create table " + TABLE_NAME + " ( "
            + DBColumn.ORG_CODE + " text primary key, "
            + DBColumn.JSON + " text )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(Organization organization) {
        ContentValues cv = new ContentValues();
        cv.put(DBColumn.ORG_CODE, organization.mOrgCode);
        cv.put(DBColumn.JSON, new Gson().toJson(organization));
        return cv;
    }

    public static Organization fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DBColumn.JSON)), Organization.class);
    }

    public static class DBColumn {
        public static final String ORG_CODE = "org_code_";
        public static final String JSON = "json_";
    }
}
