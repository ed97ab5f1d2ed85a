/*
 * Lists finished transfers newest first and opens a preview when a row is tapped. The observer
 * keeps the latest list in doneList and sorts it in place before handing it to the adapter, so a
 * tapped position indexes the same order the user sees. The click handler converts that entry into
 * a document and tags it with a detail type. It then builds a request identifying the volume,
 * owner, parent and item, and passes it to previewDoc.
 */
package com.prirator.ui.transfer

import android.app.Activity
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.Resource
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.previewDoc
import com.prirator.viewmodel.DoneTransferVM

import java.util.ArrayList

class DocTransferDoneFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: DoneTransferVM
    /**
     * Holds the list from the latest emission; the click handler reads it by position.
     */
    private var doneList: ArrayList<DocTransfer>? = null

    override fun initData() {
        if (context == null) {
            return
        }
        val doneRepository = RepositoryManager.getInstance()
            .getRepository("DoneTransferRepositoryTag") ?: return
        docTransferVM = ViewModelProvider(this).get(DoneTransferVM::class.java)
        docTransferVM.setRepository(doneRepository as DoneTransferRepository)
        docTransferVM.transferListByStatus.observe(viewLifecycleOwner, object :
            Observer<Resource<ArrayList<DocTransfer>>> {
            override fun onChanged(it: Resource<ArrayList<DocTransfer>>) {
                doneList = it.data
                // Sorting runs only for two or more items, and it reorders the list in place, so
                // doneList sees the new order too.
                it.data?.apply {
                    if (this.size > 1) {
                        it.data?.sortByDescending { transfer -> transfer.finishTime }
                    }
                }

                adapter.setNewData(it.data)
            }
        })

        adapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    // This is null when no list has arrived yet, in which case the tap does
                    // nothing.
                    val item = doneList?.get(position)
                    val itemShow = item?.let { item.convertToDoc() }
                    if (itemShow != null) {
                        itemShow.showDetailType = "DocTransferType"
                        previewDoc(
                            lifecycleScope, context, itemShow,
                            DocCommonReq.Builder(activity as Activity?).run {
                                volumeId(itemShow.volumeId)
                                volumeType(itemShow.volumeType)
                                ownerCode(itemShow.ownerCode)
                                parentId(itemShow.parentId)
                                itemId(itemShow.itemId)
                                this
                            }.build(), true
                        )
                    }

                }
            }
    }

    override fun onDeleteClick(id: String) {

        docTransferVM.deleteTransferItem(id)
    }

    /**
     * Pause clicks are ignored on this screen.
     */
    override fun onPauseClick(docTransfer: DocTransfer) {
    }

}
