/*
 * Request body for the behavior-log upload. Callers get a Builder from newBuilder, set the log
 * list and call build, which copies the Builder's list into the public field serialized under the
 * key "logs".
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson;

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BehaviorLogRequestJson {

    /**
     * The list reference is taken as it is; a Builder that was never given a list yields a null
     * field.
     */
    private BehaviorLogRequestJson(Builder builder) {
        this.mLogItemList = builder.mLogItemList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Expose
    @SerializedName("logs")
    public List<LogItem> mLogItemList;

    public static final class Builder {
        private List<LogItem> mLogItemList;

        private Builder() {
        }


        public Builder setLogItemList(List<LogItem> val) {
            mLogItemList = val;
            return this;
        }

        public BehaviorLogRequestJson build() {
            return new BehaviorLogRequestJson(this);
        }
    }
}
