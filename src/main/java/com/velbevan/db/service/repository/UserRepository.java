package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.UserDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The users kept locally.
 */
public class UserRepository extends W6sBaseRepository {

    private static final UserRepository sInstance = new UserRepository();

    public static UserRepository getInstance() {
        return sInstance;
    }

    public boolean insertOrUpdateUser(User user) {
        return -1 != getWritableDatabase().insertWithOnConflict(UserDBHelper.TABLE_NAME, null, UserDBHelper.getContentValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public User queryUserByUserId(String userId) {
        return queryOne("select * from " + UserDBHelper.TABLE_NAME + " where " + UserDBHelper.DBColumn.USER_ID + " = ?", userId);
    }

    public User queryUserByUsername(String username) {
        return queryOne("select * from " + UserDBHelper.TABLE_NAME + " where " + UserDBHelper.DBColumn.USERNAME + " = ?", username);
    }

    /**
     * The users whose name, username or pinyin contains the text.
     */
    public List<User> searchUsers(String text, int searchMode) {
        String like = "%" + text + "%";
        List<User> users = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + UserDBHelper.TABLE_NAME + " where "
                + UserDBHelper.DBColumn.NAME + " like ? or " + UserDBHelper.DBColumn.USERNAME + " like ? or "
                + UserDBHelper.DBColumn.PINYIN + " like ?", new String[]{like, like, like});
        try {
            while (cursor.moveToNext()) {
                users.add(UserDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    private User queryOne(String sql, String arg) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return cursor.moveToFirst() ? UserDBHelper.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
