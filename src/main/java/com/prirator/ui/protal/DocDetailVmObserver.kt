/*
 * Observes updates to the download list and mirrors the transfer that matches the fragment's
 * document into its progress bar and size label. The match, or null, is stored on the fragment on
 * every update. When the matched transfer's state is 0, file info is reloaded on the main
 * dispatcher.
 */
package com.prirator.ui.protal

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.Resource
import com.prirator.model.DocTransfer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DocDetailVmObserver(
    private val fragment: DocDetailFragment
) : Observer<Resource<ArrayList<DocTransfer>>> {

    override fun onChanged(data: Resource<ArrayList<DocTransfer>>?) {
        val finder = data!!.data?.firstOrNull { it.itemId == fragment.doc.itemId }
        fragment.finder = finder
        if (finder != null) {
            val sum = finder.progress
            // Whole percent done: for example, progress 512 of fileSize 2048 gives 25. Float
            // division keeps the fraction until the final truncation.
            val progress: Int =
                (sum.toFloat() / finder.fileSize * 100).toInt()
            fragment.pbDownloading?.progress = progress
            val downloadSize = StringBuilder().append("(")
                .append(FileUtil.formatFromSize(sum))
                .append("/")
                .append(FileUtil.formatFromSize(finder.fileSize))
                .append(")").toString()
            fragment.tvDownloadingLabel?.text = downloadSize
            if (finder.state == 0) {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.initFileInfo()
                }
            }
        }
    }
}
