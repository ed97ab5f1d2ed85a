package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.SessionDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's conversations kept locally.
 */
public class SessionRepository extends W6sBaseRepository {

    private static final SessionRepository sInstance = new SessionRepository();

    public static SessionRepository getInstance() {
        return sInstance;
    }

    public boolean insertOrUpdateSession(Session session) {
        return -1 != getWritableDatabase().insertWithOnConflict(SessionDBHelper.TABLE_NAME, null, SessionDBHelper.getContentValues(session), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Newest first. */
    public List<Session> querySessions() {
        List<Session> sessions = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + SessionDBHelper.TABLE_NAME + " order by " + SessionDBHelper.DBColumn.LAST_TIMESTAMP + " desc", new String[0]);
        try {
            while (cursor.moveToNext()) {
                sessions.add(SessionDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }
}
