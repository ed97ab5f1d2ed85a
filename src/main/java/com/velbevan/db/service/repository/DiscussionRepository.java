package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DiscussionDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussions kept locally.
 */
public class DiscussionRepository extends W6sBaseRepository {

    private static final DiscussionRepository sInstance = new DiscussionRepository();

    public static DiscussionRepository getInstance() {
        return sInstance;
    }

    /** The kept discussions of an organization. */
    public List<Discussion> queryDiscussionsByOrgId(String orgId) {
        List<Discussion> discussions = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + DiscussionDBHelper.TABLE_NAME
                + " where " + DiscussionDBHelper.DBColumn.ORG_ID + " = ?", new String[]{orgId});
        try {
            while (cursor.moveToNext()) {
                discussions.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DiscussionDBHelper.DBColumn.JSON)), Discussion.class));
            }
        } finally {
            cursor.close();
        }
        return discussions;
    }
}
