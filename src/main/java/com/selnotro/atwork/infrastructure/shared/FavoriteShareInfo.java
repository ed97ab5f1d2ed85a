package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's favorites state, kept in SharedPreferences: the space used, the time of the last
 * sync, and whether the user is on the white list (no quota).
 */
public class FavoriteShareInfo {

    private static final String SP_FILE = "favorite_share_info_";
    private static final String KEY_FAV_TOTAL_COST = "KEY_FAV_TOTAL_COST";
    private static final String KEY_FAV_REFRESH_TIME = "KEY_FAV_REFRESH_TIME";
    private static final String KEY_FAV_WHITE_LIST = "KEY_FAV_WHITE_LIST";

    private static final FavoriteShareInfo sInstance = new FavoriteShareInfo();

    public static FavoriteShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    public void setFavTotalCost(Context context, long cost) {
        sp(context).edit().putLong(KEY_FAV_TOTAL_COST, cost).apply();
    }

    /** Bytes used by the user's favorites. */
    public long getFavTotalCost(Context context) {
        return sp(context).getLong(KEY_FAV_TOTAL_COST, 0);
    }

    public void setFavRefreshTime(Context context, long time) {
        sp(context).edit().putLong(KEY_FAV_REFRESH_TIME, time).apply();
    }

    /** The server time of the last full sync, 0 before the first. */
    public long getFavRefreshTime(Context context) {
        return sp(context).getLong(KEY_FAV_REFRESH_TIME, 0);
    }

    /** Kept from the user's customizations. */
    public void setFavWhiteList(Context context, boolean whiteList) {
        sp(context).edit().putBoolean(KEY_FAV_WHITE_LIST, whiteList).apply();
    }

    public boolean getFavWhiteList(Context context) {
        return sp(context).getBoolean(KEY_FAV_WHITE_LIST, false);
    }
}
