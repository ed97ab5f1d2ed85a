package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.OrganizationDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The organizations of the logged-in user, kept locally.
 */
public class OrganizationRepository extends W6sBaseRepository {

    public interface OnLocalOrganizationListener {
        /** data[0] is the List of Organization. */
        void onLocalOrganizationCallback(Object... data);
    }

    private static final OrganizationRepository sInstance = new OrganizationRepository();

    public static OrganizationRepository getInstance() {
        return sInstance;
    }

    /** Replaces the kept organizations with these. */
    public void replaceOrganizations(List<Organization> organizations) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(OrganizationDBHelper.TABLE_NAME, null, null);
            for (Organization organization : organizations) {
                db.insertWithOnConflict(OrganizationDBHelper.TABLE_NAME, null, OrganizationDBHelper.getContentValues(organization), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Organization> queryOrganizations() {
        List<Organization> organizations = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + OrganizationDBHelper.TABLE_NAME, null);
        try {
            while (cursor.moveToNext()) {
                organizations.add(OrganizationDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return organizations;
    }
}
