package com.prirator.repository

import com.prirator.ui.common.CommonDocsAdapter

/**
 * Does nothing without an adapter. Otherwise it marks load-more as failed.
 */
suspend fun loadMoreDocListFail(adapter: CommonDocsAdapter?) {
    adapter?.loadMoreFail()
}
