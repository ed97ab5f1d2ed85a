package com.selnotro.atwork.infrastructure.lifecycle

import android.content.Intent

/**
 * activity 相关回调
 */
interface OnLifecycleListener {

    /**
     * 接收 onActivityResult 返回的数据
     */
    fun onActivityResult(intent: Intent)

}
