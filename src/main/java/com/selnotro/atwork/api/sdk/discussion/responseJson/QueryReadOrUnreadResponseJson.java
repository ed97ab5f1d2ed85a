package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Who read a message in a discussion, and who not.
 */
public class QueryReadOrUnreadResponseJson {

    @SerializedName("result")
    public List<QueryReadUnreadResultJson> mResult = new ArrayList<>();

    public static class QueryReadUnreadResultJson {

        /** The member. */
        @SerializedName("to")
        public String to;

        @SerializedName("time")
        public long time;
    }
}
