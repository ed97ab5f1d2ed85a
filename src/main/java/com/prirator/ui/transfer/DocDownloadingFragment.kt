/*
 * Lists downloads in progress, fed by a view model bound to the repository registered under the
 * downloading tag. initData wires up the repository and the view model, plus an observer that
 * pushes each new list into the shared adapter. Delete and pause clicks from that adapter go back
 * to the same view model, so they depend on initData having run past its early returns.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DownloadingTransferVM

import java.util.ArrayList

import android.app.Activity

class DocDownloadingFragment : DocTransferBaseFragment() {


    private lateinit var docTransferVM: DownloadingTransferVM

    override fun initData() {
        if (context == null) {
            return
        }
        val uploadingRepository = RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag")
            ?: return
        // The view model is scoped to this fragment, so the same instance survives configuration
        // changes.
        docTransferVM = ViewModelProvider(this).get(DownloadingTransferVM::class.java)
        docTransferVM.setRepository(uploadingRepository as DownloadingTransferRepository)
        docTransferVM.transferListByStatus.observe(
            viewLifecycleOwner,
            object : Observer<Resource<ArrayList<DocTransfer>>> {
                override fun onChanged(it: Resource<ArrayList<DocTransfer>>) {
                    adapter.setNewData(it.data)
                }
            })
    }

    override fun onDeleteClick(id: String) {

        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {

        docTransferVM.pauseDownload(activity as Activity?, docTransfer.transferId)

    }

}
