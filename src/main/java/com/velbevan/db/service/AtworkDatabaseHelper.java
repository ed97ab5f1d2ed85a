package com.velbevan.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;
import com.velbevan.db.service.dbHelper.BingFavorDbHelper;
import com.velbevan.db.service.dbHelper.BingUnreadDBHelper;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.velbevan.db.service.dbHelper.DiscussionDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteTagDBHelper;
import com.velbevan.db.service.dbHelper.SessionDBHelper;
import com.velbevan.db.service.dbHelper.DocCenterDBHelper;
import com.velbevan.db.service.dbHelper.DocCollectionDBHelper;
import com.velbevan.db.service.dbHelper.DocConfigDBHelper;
import com.velbevan.db.service.dbHelper.DocExpiringDBHelper;
import com.velbevan.db.service.dbHelper.DocRoleDBHelper;
import com.velbevan.db.service.dbHelper.DocTransferDBHelper;
import com.velbevan.db.service.dbHelper.DocVolumeDBHelper;
import com.velbevan.db.service.dbHelper.EmployeeDBHelper;
import com.velbevan.db.service.dbHelper.K9ContactsDBHelper;
import com.velbevan.db.service.dbHelper.K9DBHelper;
import com.velbevan.db.service.dbHelper.OrganizationDBHelper;
import com.velbevan.db.service.dbHelper.RobotDBHelper;
import com.velbevan.db.service.dbHelper.UserDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's local database: each part's tables, made by its DBHelper.
 */
public class AtworkDatabaseHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 200;

    private static final List<DBHelper> HELPERS = new ArrayList<>();

    static {
        HELPERS.add(new UserDBHelper());
        HELPERS.add(new EmployeeDBHelper());
        HELPERS.add(new OrganizationDBHelper());
        // messages
        HELPERS.add(new SessionDBHelper());
        // document center
        HELPERS.add(new DocCenterDBHelper());
        HELPERS.add(new DocExpiringDBHelper());
        HELPERS.add(new DocCollectionDBHelper());
        HELPERS.add(new DocConfigDBHelper());
        HELPERS.add(new DocRoleDBHelper());
        HELPERS.add(new DocTransferDBHelper());
        HELPERS.add(new DocVolumeDBHelper());
        HELPERS.add(new DiscussionDBHelper());
        // mail
        HELPERS.add(new K9DBHelper());
        HELPERS.add(new K9ContactsDBHelper());
        // robot
        HELPERS.add(new RobotDBHelper());
        // favorites
        HELPERS.add(new FavoriteDBHelper());
        HELPERS.add(new FavoriteTagDBHelper());
        // usage logs
        HELPERS.add(new BehaviorLogDBHelper());
        // bing
        HELPERS.add(new BingFavorDbHelper());
        HELPERS.add(new BingUnreadDBHelper());
    }

    private static AtworkDatabaseHelper sInstance;

    private final String mUserId;
    private final Context mContext;

    private AtworkDatabaseHelper(Context context, String userId) {
        super(context, "atwork_" + userId + ".db", null, DB_VERSION);
        mUserId = userId;
        mContext = context;
    }

    /** The database of the user logged in now (each user has their own), in this app's files. */
    public static synchronized AtworkDatabaseHelper getInstance(Context context) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = "anonymous";
        }
        if (null == sInstance || !sInstance.mUserId.equals(userId) || sInstance.mContext != context.getApplicationContext()) {
            if (null != sInstance) {
                sInstance.close();
            }
            sInstance = new AtworkDatabaseHelper(context.getApplicationContext(), userId);
        }
        return sInstance;
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        SQLiteDatabase database = new SQLiteDatabase(db);
        for (DBHelper helper : HELPERS) {
            helper.onCreate(database);
        }
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteDatabase database = new SQLiteDatabase(db);
        for (DBHelper helper : HELPERS) {
            helper.onUpgrade(database, oldVersion, newVersion);
        }
    }
}
