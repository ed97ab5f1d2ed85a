/*
 * Exposes a RecentUseListRepository's collection list, with one call to getDocCollectionList for
 * each getRecentDocList call.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.DocCollection
import com.prirator.repository.RecentUseListRepository

import java.util.ArrayList

/**
 * 文档区最近使用的文档列表
 */
class RecentDocVM : ViewModel() {

    /**
     * Because this field is lateinit, getRecentDocList throws UninitializedPropertyAccessException
     * if setRepository has not run.
     */
    private lateinit var repository: RecentUseListRepository

    fun setRepository(repository: RecentUseListRepository) {
        this.repository = repository
    }

    fun getRecentDocList(): LiveData<Resource<ArrayList<DocCollection>>> = repository.getDocCollectionList()
}
