/*
 * Marks load-more as failed on the adapter, or does nothing when it is null.
 */
package com.prirator.repository

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter

suspend fun loadMoreDocListFail(adapter: BaseQuickAdapter<*, *>?) {
    adapter?.loadMoreFail()
}
