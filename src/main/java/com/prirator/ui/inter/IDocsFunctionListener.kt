/*
 * Callback for list-level document actions: select and filter modes, sort changes, folder creation
 * with a request, organization switching and the fab.
 */
package com.prirator.ui.inter

import com.prirator.api.request.DocCommonReq

interface IDocsFunctionListener {
    fun onSelectModeClick()
    fun onFilterModeClick(fileType: String)
    fun onSortModeChange()
    fun onNewFolder(request: DocCommonReq)

    /**
     * 切换组织
     */
    fun onOrganizationSwitched(orgCode: String)

    /**
     * 点击fab
     */
    fun onFabClick()
}
