/*
 * A Gson model for an instruct query reply, where "result" holds a total count, robot records and
 * the ids of deleted entries.
 */
package com.selnotro.atwork.api.sdk.robot.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.google.gson.annotations.SerializedName

class GetInstructResponse: BasicResponseJSON() {

    /**
     * Stays null when the JSON has no "result", so callers must check for null before reading the
     * data.
     */
    @SerializedName("result")
    var data: Data? = null


    class Data {
        @SerializedName("total_count")
        var totalCount = ""   // 数据总数

        @SerializedName("records")
        var records: ArrayList<RobotData> = ArrayList()

        @SerializedName("deletes")
        var deletes: ArrayList<String> = ArrayList()

    }

}
