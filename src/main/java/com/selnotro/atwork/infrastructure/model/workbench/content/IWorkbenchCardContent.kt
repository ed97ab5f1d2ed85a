package com.selnotro.atwork.infrastructure.model.workbench.content

/** A card's content, from its widget. */
interface IWorkbenchCardContent {

    var widgetsId: Long

    fun isContentDataEmpty(): Boolean
}
