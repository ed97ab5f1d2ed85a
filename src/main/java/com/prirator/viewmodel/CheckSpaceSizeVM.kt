package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository

import java.util.ArrayList

class CheckSpaceSizeVM : ViewModel() {

    /**
     * Must be set (or setRepository called) before volumeList is read, or reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var repository: CheckSpaceSizeRepository

    @JvmName("setRepositoryOf")
    fun setRepository(repository: CheckSpaceSizeRepository) {
        this.repository = repository
    }

    val volumeList: MediatorLiveData<ArrayList<Volume>>? get() = repository.volumeList
}
