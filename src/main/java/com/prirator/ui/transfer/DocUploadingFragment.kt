/*
 * Lists uploads in progress. initData binds a view model to the repository registered under the
 * uploading tag and observes its list, logging each change and passing the list to the shared
 * adapter. Delete and pause clicks are forwarded to that view model, which initData must assign
 * first because it is a lateinit property.
 */
package com.prirator.ui.transfer

import android.app.Activity
import android.util.Log

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.viewmodel.UploadingTransferVM

import java.util.ArrayList

class DocUploadingFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: UploadingTransferVM

    override fun initData() {
        if (context == null) {
            return
        }

        // A missing repository ends setup silently, leaving the list empty and the view model
        // unassigned.
        val uploadingRepository = RepositoryManager.getInstance()
            .getRepository("UploadingRepository") ?: return

        docTransferVM = ViewModelProvider(this).get(UploadingTransferVM::class.java)
        docTransferVM.setRepository(uploadingRepository as UploadingTransferRepository)
        docTransferVM.transferListByStatus.observe(
            viewLifecycleOwner,
            object : Observer<Resource<ArrayList<DocTransfer>>> {
                override fun onChanged(it: Resource<ArrayList<DocTransfer>>) {
                    Log.e("mvvm", "data changing ")
                    adapter.setNewData(it.data)
                }
            })
    }

    override fun onDeleteClick(id: String) {

        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {
        if (context == null) {
            return
        }
        docTransferVM.pauseUpload(activity as Activity?, docTransfer.transferId)

    }

}
