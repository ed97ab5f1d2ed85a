/*
 * Declares how an object is given an activity lifecycle listener.
 */
package com.selnotro.atwork.infrastructure.lifecycle

/**
 * The listener parameter is nullable, so implementations must handle null.
 */
interface IBindActivityLifecycleListener {

    /**
     * 绑定生命周期事件
     */
    fun bindOnLifecycleListener(onLifecycleListener: OnLifecycleListener?)

}
