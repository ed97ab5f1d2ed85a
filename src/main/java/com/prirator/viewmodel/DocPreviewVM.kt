/*
 * Exposes the volume id list of a DocPreviewRepository set through setRepository, which must come
 * first because the field is lateinit.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.repository.DocPreviewRepository

class DocPreviewVM : ViewModel() {

    private lateinit var repository: DocPreviewRepository

    fun setRepository(repository: DocPreviewRepository) {
        this.repository = repository
    }

    /**
     * 当前文档空间的 卷id列表
     */
    val destIds: MediatorLiveData<List<String>> get() = repository.destList
}
