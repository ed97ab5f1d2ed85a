package com.velbevan.db.service.repository;

import android.database.Cursor;
import android.text.TextUtils;

import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.FavoriteDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteTagDBHelper;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's favorites and favorite tags kept locally.
 */
public class FavoriteRepository extends W6sBaseRepository {

    public interface OnFavoriteDbOptListener {
        void optDbResult(boolean result);
    }

    public interface OnQueryFavoritesListener {
        void onQueryResult(String key, List<Favorite> favorites);
    }

    private static final FavoriteRepository sInstance = new FavoriteRepository();

    private static final String QUERY_ALL = "select * from " + FavoriteDBHelper.TABLE_NAME;
    private static final String ORDER = " order by " + FavoriteDBHelper.DBColumn.DATE + " desc";

    public static FavoriteRepository getInstance() {
        return sInstance;
    }

    public Favorite queryFavorite(String id) {
        List<Favorite> found = query(QUERY_ALL + " where " + FavoriteDBHelper.DBColumn.FAV_ID + " = ?", new String[]{id});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Newest first. */
    public List<Favorite> queryFavorites() {
        return query(QUERY_ALL + ORDER, new String[0]);
    }

    /** Of the type, newest first (all for null); images and videos are one kind. */
    public List<Favorite> queryFavoritesByType(FavoriteType type) {
        if (null == type) {
            return queryFavorites();
        }
        if (FavoriteType.IMAGE == type || FavoriteType.VIDEO == type) {
            return query(QUERY_ALL + " where " + FavoriteDBHelper.DBColumn.TYPE + " in (?, ?)" + ORDER,
                    new String[]{FavoriteType.IMAGE.StringValueOf(), FavoriteType.VIDEO.StringValueOf()});
        }
        return query(QUERY_ALL + " where " + FavoriteDBHelper.DBColumn.TYPE + " = ?" + ORDER, new String[]{type.StringValueOf()});
    }

    /** Those whose searchable text holds the value and, unless the tag is empty, that carry the tag. */
    public List<Favorite> queryFavoritesByText(String tag, String value) {
        String sql = QUERY_ALL + " where " + FavoriteDBHelper.DBColumn.SEARCHABLE + " like ?";
        List<String> args = new ArrayList<>();
        args.add("%" + (null == value ? "" : value) + "%");
        if (!TextUtils.isEmpty(tag)) {
            sql += " and " + FavoriteDBHelper.DBColumn.TAGS + " like ?";
            args.add("%\"" + tag + "\"%");
        }
        return query(sql + ORDER, args.toArray(new String[0]));
    }

    public boolean batchDeleteFavorite(List<String> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String id : ids) {
                db.delete(FavoriteDBHelper.TABLE_NAME, FavoriteDBHelper.DBColumn.FAV_ID + " = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the favorites kept (an extension not given stays) and adds the others. */
    public boolean batchInsertFavorites(List<Favorite> favorites) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Favorite favorite : favorites) {
                if (0 == db.update(FavoriteDBHelper.TABLE_NAME, FavoriteDBHelper.getContentValues(favorite),
                        FavoriteDBHelper.DBColumn.FAV_ID + " = ?", new String[]{favorite.getFavoriteId()})
                        && -1 == db.insertWithOnConflict(FavoriteDBHelper.TABLE_NAME, null, FavoriteDBHelper.getContentValues(favorite), SQLiteDatabase.CONFLICT_REPLACE)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public void removeAllTags() {
        getWritableDatabase().delete(FavoriteTagDBHelper.TABLE_NAME, null, null);
    }

    public boolean batchInsertFavoriteTags(List<String> tags) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String tag : tags) {
                if (-1 == db.insertWithOnConflict(FavoriteTagDBHelper.TABLE_NAME, null, FavoriteTagDBHelper.getContentValues(tag), SQLiteDatabase.CONFLICT_REPLACE)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public List<FavoriteTag> queryFavoriteTags() {
        List<FavoriteTag> tags = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + FavoriteTagDBHelper.TABLE_NAME, new String[0]);
        try {
            while (cursor.moveToNext()) {
                tags.add(FavoriteTagDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tags;
    }

    private List<Favorite> query(String sql, String[] args) {
        List<Favorite> favorites = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                favorites.add(FavoriteDBHelper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }
}
