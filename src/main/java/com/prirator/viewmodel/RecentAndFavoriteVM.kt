/*
 * Serves three lists, each backed by its own lateinit repository with its own setter, so a screen
 * only needs to set the repository for the list it reads. Reading a list whose repository is unset
 * throws UninitializedPropertyAccessException.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository

import java.util.ArrayList

/**
 * 最近使用和收藏
 */
class RecentAndFavoriteVM : ViewModel() {

    lateinit var recentUseRepository: RecentUseListRepository
    lateinit var favoriteRepository: DocFavoriteListRepository
    lateinit var expiringDocRepository: DocExpiringRepository

    /**
     * Each setter carries a JVM name ending in Of, because each public property already generates
     * a setter with the same name and parameter.
     */
    @JvmName("setRecentUseRepositoryOf")
    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }

    @JvmName("setExpiringDocRepositoryOf")
    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringDocRepository = repository
    }

    @JvmName("setFavoriteRepositoryOf")
    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    val recentDocList: LiveData<Resource<ArrayList<DocCollection>>> get() = recentUseRepository.getDocCollectionList()
    val favoriteList: LiveData<Resource<ArrayList<DocCollection>>> get() = favoriteRepository.getDocCollectionList()
    /**
     * expiringTime is passed to the repository as is, and nothing is cached here.
     */
    fun getExpiringDocList(expiringTime: Long): LiveData<Resource<ArrayList<Doc>>> = expiringDocRepository.getExpiringDocList(expiringTime)
}
