/*
 * Keeps one repository per string tag in a map owned by the shared instance, building some on
 * first lookup and caching them. Lookups go through getRepository or the typed getters, which fall
 * back to initRepository when the tag has no entry. setRepository and removeRepository let callers
 * add or drop entries, and clear empties the cache so the next lookup builds fresh objects.
 */
package com.prirator.repository

import com.prirator.DocExecutors
import com.prirator.data.DocDaoManager

/**
 * 针对不同的tag对应不同的Repository
 */
class RepositoryManager {
    /**
     * Cache keyed by tag; an entry put in through setRepository takes the place of the one
     * initRepository would build.
     */
    private val absentRepository: HashMap<String, BaseRepository> = HashMap()

    fun setRepository(repositoryTag: String, repository: BaseRepository) {
        absentRepository[repositoryTag] = repository
    }

    /**
     * Returns null for a tag that has no entry and no case in initRepository, such as
     * MyDocsRepositoryTag, unless it was set first.
     */
    fun getRepository(repositoryTag: String): BaseRepository? {
        var repository: BaseRepository? = absentRepository[repositoryTag]
        if (repository == null) {
            repository = initRepository(repositoryTag)
        }
        return repository
    }

    fun getCommonRepository(): CommonRepository {
        var commonRepository: BaseRepository? = absentRepository[CommonRepositoryTag]
        if (commonRepository == null) {
            commonRepository = initRepository(CommonRepositoryTag)
        }
        // The cast expects whatever sits under CommonRepositoryTag to be a CommonRepository,
        // including anything stored there through setRepository.
        return commonRepository as CommonRepository
    }

    fun getDownloadingTransferRepository(): DownloadingTransferRepository {
        var repository: BaseRepository? = absentRepository[DownloadingRepositoryTag]
        if (repository == null) {
            repository = initRepository(DownloadingRepositoryTag)
        }
        return repository as DownloadingTransferRepository
    }


    /**
     * Property form of the getter; without the JvmName its Java getter would clash with
     * getCommonRepository.
     */
    val commonRepository: CommonRepository
        @JvmName("commonRepository") get() = getCommonRepository()

    val downloadingTransferRepository: DownloadingTransferRepository
        @JvmName("downloadingTransferRepository") get() = getDownloadingTransferRepository()

    fun removeRepository(repositoryTag: String) {
        absentRepository.remove(repositoryTag)
    }

    fun clear() {
        absentRepository.clear()
    }

    /**
     * Builds and stores a repository for only four tags: common, downloading, done and uploading;
     * the downloading and uploading ones get the shared executors and DAO manager.
     */
    private fun initRepository(repositoryTag: String): BaseRepository? {
        return when(repositoryTag) {
            CommonRepositoryTag -> {
                val repository = CommonRepository()
                absentRepository[repositoryTag] = repository
                repository
            }
            DownloadingRepositoryTag -> {
                val repository = DownloadingTransferRepository(DocExecutors.getInstance(), DocDaoManager.getInstance())
                absentRepository[repositoryTag] = repository
                repository
            }
            DoneTransferRepositoryTag -> {
                val repository = DoneTransferRepository()
                absentRepository[repositoryTag] = repository
                repository
            }
            UploadingRepositoryTag -> {
                val repository = UploadingTransferRepository(DocExecutors.getInstance(), DocDaoManager.getInstance())
                absentRepository[repositoryTag] = repository
                repository
            }
            else -> null

        }
    }

    companion object {
        @JvmField
        val instance: RepositoryManager = RepositoryManager()

        fun getInstance() = instance
    }

}
