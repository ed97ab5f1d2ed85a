package com.prirator.ui.protal

import com.prirator.model.DocCollection

import kotlin.comparisons.compareValues

/**
 * Orders recent docs by collection time, newest first.
 */
class RecentDocsCollectionTimeComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped, so later times sort first. Non-DocCollection elements throw
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as DocCollection).collectionTime, (a as DocCollection).collectionTime)
}
