/*
 * Keeps the done-transfer LiveData list in step with the database. Both mutators return early when
 * checkLiveData() is true, then edit the current list in place and republish it as
 * Resource.Success.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer

class DoneTransferRepository : TransferRepository(0) {
    override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return getTransferList().asLiveData()
    }

    fun deleteTransferItem(id: String) {
        DocDaoManager.getInstance().docTransferDao().deleteTransferRecode(id)
        // The database record is deleted even when this early return skips the LiveData update.
        if (checkLiveData()) return
        val list = getTransferList().asLiveData().value!!.data
        // If no entry matches, finder is null and remove leaves the list unchanged.
        val finder: DocTransfer? = list!!.find { it.transferId == id }
        list.remove(finder)
        getTransferList().value = Resource.Success(list)
    }

    fun addTransferDone(docTransfer: DocTransfer) {
        if (checkLiveData()) return
        val list = getTransferList().asLiveData().value!!.data
        // contains relies on equals, so an equal transfer already present is not added twice.
        if (!list!!.contains(docTransfer)) list.add(docTransfer)
        getTransferList().value = Resource.Success(list)
    }
}
