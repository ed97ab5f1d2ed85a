/*
 * Routes door opening, device scanning, and the reading and deletion of lock records to an
 * IDelingPlugin. The plugin is registered by class name and fetched from WorkplusPluginCore the
 * first time any of the four calls is made. It is then cached in the single field, so later calls
 * skip registration. Each method runs checkPlugin before forwarding its arguments unchanged.
 */
package com.selnotro.atwork.modules.deling

import android.content.Context

import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingPlugin
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object DelingManager : IDelingPlugin {
    /**
     * Stays null until a lookup succeeds, and is never reset afterwards.
     */
    private var delingPlugin: IDelingPlugin? = null
    /**
     * On ReflectException the stack trace is printed and the field stays null, so the next public
     * call repeats the registration attempt.
     */
    private fun checkPlugin() {
        if (delingPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.workplus.deling.plugin.DelingPresenter")
                delingPlugin = WorkplusPluginCore.getPlugin<IDelingPlugin>(IDelingPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * If the plugin could not be loaded, the safe call skips the plugin entirely, so the listener
     * is never called from here.
     */
    override fun openDoor(context: Context, delingOpenDoorAction: DelingOpenDoorAction, listener: WorkplusOpenDoorCallbackListener) {
        checkPlugin()
        delingPlugin?.openDoor(context, delingOpenDoorAction, listener)
    }


    override fun scanDevices(context: Context, listener: WorkplusScanDevicesListener) {
        checkPlugin()
        delingPlugin?.scanDevices(context, listener)
    }

    override fun getLockRecords(context: Context, delingReadRecordsAction: DelingReadRecordsAction, listener: WorkplusGetLockRecordsListener) {
        checkPlugin()
        delingPlugin?.getLockRecords(context, delingReadRecordsAction, listener)
    }

    /**
     * Like the other three calls, this depends on checkPlugin having filled the field first.
     */
    override fun deleteLockRecords(context: Context, delingDeleteRecordsRequest: DelingDeleteRecordsAction, listener: WorkplusDeleteLockRecordsListener) {
        checkPlugin()
        delingPlugin?.deleteLockRecords(context, delingDeleteRecordsRequest, listener)
    }
}
