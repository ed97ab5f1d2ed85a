/*
 * Callback for sharing internally by id, or via WX or QQ with a description text.
 */
package com.prirator.ui.inter

interface IShareDocListener {
    fun onShareInternal(internalId: String)
    fun onShareWX(desc: String)
    fun onShareQQ(desc: String)
}
