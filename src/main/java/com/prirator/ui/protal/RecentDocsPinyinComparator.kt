package com.prirator.ui.protal

import com.prirator.model.DocCollection

import kotlin.comparisons.compareValues

/**
 * Orders recent docs by item pinyin, descending.
 */
class RecentDocsPinyinComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped for descending order. initData reverses the result to ascending.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as DocCollection).itemPinyin, (a as DocCollection).itemPinyin)
}
