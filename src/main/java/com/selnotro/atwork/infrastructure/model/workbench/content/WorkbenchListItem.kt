package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

/**
 * 工作台, List 卡片内容项
 */
class WorkbenchListItem (
        //标题
        @SerializedName("title") val title: String?,

        // 子标题
        @SerializedName("sub_title")  val subTitle: String?,

        //事件时间
        @SerializedName("date_time")  val dateTime: String?,

        //数据源 ID
        @SerializedName("source")  val source: String?,

        // 事件类型
        @SerializedName("event_type")  val eventType: String?,

        //事件类型值
        @SerializedName("event_value")  val eventValue: String?,

        // icon 类型
        @SerializedName("icon_type") val iconType: String?,

        //icon 字段 (类型为 url 时, 为路径, mediaId 时, 为 mediaId)
        @SerializedName("icon_value") val iconValue: String?) {



    /**
     * 转换为 long 的日期, 为空或无法解析时为 0
     */
    fun getDateTime_2(): Long {

        if (StringUtils.isEmpty(dateTime)) {
            return 0L
        } else {
            // toLongOrNull gives null for non-digits or values beyond Long range, so "abc" or
            // "99999999999999999999" become 0, while "1500" gives 1500.
            return dateTime!!.toLongOrNull() ?: 0L
        }
    }
}
