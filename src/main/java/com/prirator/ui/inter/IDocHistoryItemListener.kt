/*
 * Callback reporting a "more" tap on a history entry, with its position.
 */
package com.prirator.ui.inter

import com.prirator.model.DocEditHistory

interface IDocHistoryItemListener {
    fun onDocItemMoreClick(history: DocEditHistory, pos: Int)
}
