/*
 * Callback asking to delete an internal item identified by its role id.
 */
package com.prirator.ui.inter

interface IRoleItemDeleteListener {
    fun onInternalItemDelete(roleId: String)
}
