/*
 * Forwards init to an IDelingDataPlugin that it registers by class name and fetches from
 * WorkplusPluginCore on first use, then caches in this singleton.
 */
package com.selnotro.atwork.modules.deling

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingDataPlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object DelingDataManager : IDelingDataPlugin {
    private var delingDataPlugin: IDelingDataPlugin? = null

    /**
     * A ReflectException is only printed and the field stays null, so the next init tries again
     * and meanwhile does nothing.
     */
    private fun checkPlugin() {
        if (delingDataPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.workplus.deling.plugin.DelingDataPresenter")
                delingDataPlugin = WorkplusPluginCore.getPlugin<IDelingDataPlugin>(IDelingDataPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        checkPlugin()
        delingDataPlugin?.init(context)
    }

}
