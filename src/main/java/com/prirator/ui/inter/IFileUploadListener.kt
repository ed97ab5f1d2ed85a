/*
 * Callback reporting an upload's start, progress and failure, each with its transfer record.
 */
package com.prirator.ui.inter

import com.prirator.model.DocTransfer

interface IFileUploadListener {

    fun fileStartUploading(docTransfer: DocTransfer)
    fun fileUploadingProgress(docTransfer: DocTransfer)
    fun fileUploadFail(docTransfer: DocTransfer)
}
