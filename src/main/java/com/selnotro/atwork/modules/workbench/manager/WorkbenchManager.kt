package com.selnotro.atwork.modules.workbench.manager

import android.content.Context

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.util.SchemaUrlJumpHelper

/** The organizations' workbenches. */
object WorkbenchManager {
    /** The current organization has a workbench: one is chosen. */
    val isCurrentOrgWorkbenchLegal: Boolean
        get() = !PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseContext).isNullOrEmpty()

    // the rest

    /** What tapping a card's item does: a SYSTEM event runs the app's own link; a URL event opens it (a link of the app's own, or a web page). */
    fun route(context: Context, workbenchCard: WorkbenchCard, eventType: WorkbenchContentEventType, eventValue: String) {
        when (eventType) {
            WorkbenchContentEventType.SYSTEM -> SchemaUrlJumpHelper.handleUrl(context, eventValue)
            WorkbenchContentEventType.URL -> UrlRouteHelper.routeUrl(context, WebViewControlAction.newAction().setUrl(eventValue).setTitle(workbenchCard.name))
        }
    }
}
