/*
 * Callback for pausing a transfer item or deleting one by its transfer id.
 */
package com.prirator.ui.inter

import com.prirator.model.DocTransfer

interface ITransferItemClickListener {
    fun onPauseClick(docTransfer: DocTransfer)
    fun onDeleteClick(transId: String)
}
