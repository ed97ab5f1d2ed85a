/*
 * Names the tags used as keys in the repository cache; keys are compared only by string value, so
 * each value must differ from the others.
 */
@file:JvmName("RepositoryManagerKt")

package com.prirator.repository

const val CommonRepositoryTag: String = "CommonRepositoryTag"

const val MyDocsRepositoryTag: String = "MyDocsRepositoryTag"

const val VolumeCompatRepositoryTag: String = "VolumeCompatRepositoryTag"

const val RelativeDocsRepositoryTag: String = "RelativeDocsRepositoryTag"

const val HistoryVersionRepositoryTag: String = "HistoryVersionRepositoryTag"

/**
 * This tag, along with the common, downloading and done tags, has a factory case in
 * RepositoryManager; the other tags resolve only after setRepository.
 */
const val UploadingRepositoryTag: String = "UploadingRepository"

const val DownloadingRepositoryTag: String = "DownloadingRepositoryTag"

const val DoneTransferRepositoryTag: String = "DoneTransferRepositoryTag"

const val RecentDocsRepositoryTag: String = "RecentDocsRepositoryTag"

const val ExpiringRepositoryTag: String = "ExpiringRepositoryTag"

const val FavoriteDocsRepositoryTag: String = "FavoriteDocsRepositoryTag"

const val ShareSpaceRepositoryTag: String = "ShareSpaceRepositoryTag"
