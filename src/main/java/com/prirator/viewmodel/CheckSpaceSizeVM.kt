package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository

import java.util.ArrayList

class CheckSpaceSizeVM : ViewModel() {

    /**
     * Must be set through setRepository before getVolumeList, or reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var repository: CheckSpaceSizeRepository

    @JvmName("setRepositoryOf")
    fun setRepository(repository: CheckSpaceSizeRepository) {
        this.repository = repository
    }

    val volumeList: MediatorLiveData<ArrayList<Volume>>? get() = repository.volumeList
}
