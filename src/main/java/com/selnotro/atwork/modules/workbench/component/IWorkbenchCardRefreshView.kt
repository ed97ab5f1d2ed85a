package com.selnotro.atwork.modules.workbench.component

/** A view showing one workbench card: drawn from the card, its content fetched again when asked. */
interface IWorkbenchCardRefreshView<T> {

    var workbenchCard: T

    val viewType: Int

    fun refresh(workbenchCard: T)

    fun refreshView(workbenchCard: T)

    /** By default the content the card came with is drawn again. */
    fun refreshContentRemote(immediate: Boolean) {
        refreshView(workbenchCard)
    }
}
