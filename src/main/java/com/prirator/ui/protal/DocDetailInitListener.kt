/*
 * Click handler that first resolves the fragment's file path through the encrypted disk cache. In
 * the callback it dispatches on btnOpsType: 1 starts a download, 2 opens a preview intent, and 3
 * opens via openByX5. Any other value does nothing.
 */
package com.prirator.ui.protal

import android.view.View
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper

internal class DocDetailInitListener(
    private val fragment: DocDetailFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(
            fragment.filePath, false,
            object : EncryptHelper.OnCheckFileEncryptedListener {
                override fun onFinish(path: String?) {
                    when (fragment.btnOpsType) {
                        1 -> fragment.autoDownload()
                        2 -> fragment.previewIntent(
                            fragment.context!!,
                            path ?: fragment.filePath,
                            FileData.getFileType(fragment.doc.docDisplayName()).string
                        )
                        3 -> fragment.openByX5()
                    }
                }
            })
    }
}
