/*
 * Declares a hook for handing an object a share-callback proxy.
 */
package com.selnotro.atwork.infrastructure.interfaces

interface IBindWbShareCallbackProxy {

    /**
     * The proxy is nullable, so implementers must accept null.
     */
    fun bindWbShareCallbackProxy(onWbShareCallbackProxy: OnWbShareCallbackProxy?)
}
