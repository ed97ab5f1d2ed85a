package com.prirator.model

// 最近使用
const val CollectionRecentlyUsageType = "recently_usage"

// 文件收藏
const val CollectionFavoriteType = "favorite"

// 回收站
const val CollectionTrashType = "trash"
