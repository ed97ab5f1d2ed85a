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

    /**
     * Each repository has its own setter and is read only by its matching getter, so an unset one
     * throws only when that getter runs.
     */
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var favoriteRepository: DocFavoriteListRepository
    private lateinit var expiringDocRepository: DocExpiringRepository

    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }

    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringDocRepository = repository
    }

    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    fun getRecentDocList(): LiveData<Resource<ArrayList<DocCollection>>> = recentUseRepository.getDocCollectionList()
    fun getFavoriteList(): LiveData<Resource<ArrayList<DocCollection>>> = favoriteRepository.getDocCollectionList()
    /**
     * expiringTime is passed to the repository unchanged, with no check made here.
     */
    fun getExpiringDocList(expiringTime: Long): LiveData<Resource<ArrayList<Doc>>> = expiringDocRepository.getExpiringDocList(expiringTime)
}
