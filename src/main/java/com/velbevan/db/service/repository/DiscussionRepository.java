package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DiscussionDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The discussions kept locally.
 */
public class DiscussionRepository extends W6sBaseRepository {

    private static final DiscussionRepository sInstance = new DiscussionRepository();

    public static DiscussionRepository getInstance() {
        return sInstance;
    }

    public boolean insertOrUpdateDiscussion(Discussion discussion) {
        return -1 != getWritableDatabase().insertWithOnConflict(DiscussionDBHelper.TABLE_NAME, null, DiscussionDBHelper.getContentValues(discussion), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Discussion queryDiscussion(String discussionId) {
        List<Discussion> found = query(" where " + DiscussionDBHelper.DBColumn.DISCUSSION_ID + " = ?", new String[]{discussionId});
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Discussion> queryDiscussionsByOrgId(String orgId) {
        return query(" where " + DiscussionDBHelper.DBColumn.ORG_ID + " = ?", new String[]{orgId});
    }

    /** The discussions whose name, or its pinyin, contains the text, ignoring case. */
    public List<Discussion> searchDiscussions(String text) {
        String lower = null == text ? "" : text.toLowerCase(Locale.ROOT);
        List<Discussion> found = new ArrayList<>();
        for (Discussion discussion : query("", null)) {
            String name = null == discussion.mName ? "" : discussion.mName;
            if (name.toLowerCase(Locale.ROOT).contains(lower) || HanziToPinyin.getPinyinRobot(name).toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(discussion);
            }
        }
        return found;
    }

    private List<Discussion> query(String condition, String[] args) {
        List<Discussion> discussions = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + DiscussionDBHelper.TABLE_NAME + condition, args);
        try {
            while (cursor.moveToNext()) {
                discussions.add(DiscussionDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return discussions;
    }
}
