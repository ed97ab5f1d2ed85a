package com.selnotro.atwork.infrastructure.support

/** Whether discussions are offered (as a search tab, among others). */
class DiscussionConfig(@JvmField var isNeedEntry: Boolean = true)

/** Whether apps are searched along with contacts. */
class AppConfig(@JvmField var isNeedAppInSearch: Boolean = false)

/** Whether the favorites are offered. */
class FavoriteConfig(@JvmField var isEnable: Boolean = true)

/** How contacts are searched: the local store before the backend, and only those the user may view. */
class SearchConfig(@JvmField var isSearchUsersLocalFirst: Boolean = true, @JvmField var isEmployeeViewAcl: Boolean = false)
