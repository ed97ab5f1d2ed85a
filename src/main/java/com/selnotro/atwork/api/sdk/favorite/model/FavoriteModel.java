package com.selnotro.atwork.api.sdk.favorite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites list as the server answers it.
 */
public class FavoriteModel {

    /** One page since a refresh time: favorites added or changed, ids deleted, and the server's time. */
    public static class FavoriteResult {

        @SerializedName("records")
        public List<FavoriteResponseModel> mFavoriteRecords = new ArrayList<>();

        @SerializedName("deleted")
        public List<String> mDeleteList = new ArrayList<>();

        @SerializedName("last_timestamp")
        public long mLastTimestamp;
    }
}
