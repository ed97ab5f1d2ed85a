/*
 * Exposes a static accessor for the employee manager, which is fetched from the plugin core on
 * demand.
 */
package com.selnotro.atwork.infrastructure.manager.employee

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager

class EmployeeManager {

    companion object {

        /**
         * JvmStatic lets Java callers use getInstance() directly on the class.
         */
        @JvmStatic
        val instance: IEmployeeManager
            get() {

                // Nothing is cached, so every access asks the plugin core again; a null or
                // mistyped result makes the as cast throw.
                return WorkplusPluginCore.getPluginAndCheckRegisterInstance(IEmployeeManager::class.java, "com.selnotro.atwork.manager.EmployeeManager") as IEmployeeManager
            }

    }


}
