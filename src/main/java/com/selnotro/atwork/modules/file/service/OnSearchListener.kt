package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.infrastructure.model.ShowListItem

/** The file transfer helper found by a search named by its key, or null when it does not match. */
interface OnSearchListener {
    fun onResult(searchKey: String, fileTransfer: ShowListItem?)
}
