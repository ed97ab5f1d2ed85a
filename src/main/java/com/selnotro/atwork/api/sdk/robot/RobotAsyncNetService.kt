/*
 * Declares two callback interfaces: one gets a parsed instruct result or a failure message, the
 * other reports only whether an operation succeeded.
 */
package com.selnotro.atwork.api.sdk.robot

import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse

class RobotAsyncNetService {

    interface OnQueryListener: NetWorkFailListener {
        fun onSuccess(discussion: GetInstructResponse.Data)
        fun onFail(massage: String)
    }

    interface OnSqlListener {
        fun onCallback(isSuccess: Boolean)
    }
}
