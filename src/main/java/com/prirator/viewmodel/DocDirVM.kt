/*
 * Passes the document-folder screen's calls to a DocDirRepository given through setRepository.
 * setRepository must run first, because the lateinit field throws
 * UninitializedPropertyAccessException on any earlier read.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocDirRepository
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter

import java.util.ArrayList

/**
 * 文档区文档文件夹
 */
class DocDirVM : ViewModel() {

    private lateinit var repository: DocDirRepository

    fun setRepository(repository: DocDirRepository) {
        this.repository = repository
    }

    /**
     * The adapter goes to the repository unchanged, and each call asks the repository again
     * instead of caching a result here.
     */
    fun getDocDirList(adapter: BaseQuickAdapter<*, *>?): LiveData<Resource<ArrayList<Doc>>> = repository.getDocList(adapter)

    val currentDocResult: MediatorLiveData<DocsResult.Result> get() = repository.currentDocResult
}
