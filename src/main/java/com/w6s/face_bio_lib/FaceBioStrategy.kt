/*
 * Declares the contract for a face liveness workflow: one-time setup, starting detection from
 * request parameters, an alternative negative-change path that can fall back to a caller-supplied
 * detection trigger, and two capability checks.
 */
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.w6s.face_bio_lib.requester.FaceBioParams

interface FaceBioStrategy {

    fun init(context: Context)

    open fun startFaceBioWorkFlow(
        activity: Activity,
        params: FaceBioParams,
        listener: OnFaceBioDetectListener?
    )

    fun changeNegative(activity: Activity, defaultTriggerDetect: (() -> Unit)? = null, listener: OnFaceBioDetectListener?)

    /**
     * 是否依然走服务端请求二次校验
     */
    fun needVerifyRemoteDoubleCheck(): Boolean

    /**
     * 是否走自定义活体检测
     */
    fun customChangeNegative() : Boolean
}
