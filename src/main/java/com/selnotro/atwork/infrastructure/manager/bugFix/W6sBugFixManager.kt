/*
 * Exposes a static accessor for the bug-fix manager, obtained from the plugin core rather than
 * constructed here.
 */
package com.selnotro.atwork.infrastructure.manager.bugFix

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.bugFix.IW6sBugFixManager

class W6sBugFixManager {

    companion object {

        /**
         * Each read calls the plugin core again with the interface and an implementation class
         * name; the unchecked as cast throws if the result is not an IW6sBugFixManager.
         */
        @JvmStatic
        val instance: IW6sBugFixManager
            get() = WorkplusPluginCore.getPluginAndCheckRegisterInstance(IW6sBugFixManager::class.java, "com.selnotro.atwork.modules.bugFix.manager.W6sBugFixCoreManager") as IW6sBugFixManager

    }

}
