package com.selnotro.atwork.api.sdk.favorite.model;

import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of favorites to keep locally: the favorites added or changed, the ids deleted, and the
 * server time the page was taken at.
 */
public class FavoriteCallbackModel {

    public List<Favorite> mFavoriteList = new ArrayList<>();

    public List<String> mDeleteList = new ArrayList<>();

    public long mLastRefreshTime;
}
