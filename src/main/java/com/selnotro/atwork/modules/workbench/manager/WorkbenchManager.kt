package com.selnotro.atwork.modules.workbench.manager

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The organizations' workbenches. */
object WorkbenchManager {
    /** The current organization has a workbench: one is chosen. */
    val isCurrentOrgWorkbenchLegal: Boolean
        get() = !PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseContext).isNullOrEmpty()
}
