/*
 * Forwards every IZebraPlugin call to a plugin implementation that is loaded on demand through
 * WorkplusPluginCore. Each public method first calls checkPlugin, then delegates through a
 * null-safe call. If loading fails, the call does nothing, and the methods with return values
 * return null. Because zebraPlugin stays null after a failure, each later call tries the
 * registration again.
 */
package com.selnotro.atwork.modules.zebra.manager

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object ZebraManager: IZebraPlugin {

    /**
     * Loaded plugin instance, shared by every caller of this singleton; it stays null until
     * loading succeeds.
     */
    private var zebraPlugin: IZebraPlugin? = null

    /**
     * Does nothing once a plugin is held; otherwise it registers the presenter by class name, then
     * looks up the IZebraPlugin implementation.
     */
    private fun checkPlugin() {
        if (zebraPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.workplus.zebra.ZebraPresenter")
                zebraPlugin = WorkplusPluginCore.getPlugin(IZebraPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        checkPlugin()
        zebraPlugin?.init(context)
    }

    override fun initSetting(context: Context) {
        checkPlugin()
        zebraPlugin?.initSetting(context)
    }

    override fun generatePairBarcode(context: Context, bluetoothAddress: String): String? {
        checkPlugin()
        return zebraPlugin?.generatePairBarcode(context, bluetoothAddress)
    }

    override fun generatePairBarImage(context: Context, barCode: String): String? {
        checkPlugin()
        return zebraPlugin?.generatePairBarImage(context, barCode)
    }

    override fun disconnect(scannerId: Int) {
        checkPlugin()
        zebraPlugin?.disconnect(scannerId)
    }

    override fun connect(scannerId: Int) {
        checkPlugin()
        zebraPlugin?.connect(scannerId)
    }

    override fun getScannerList(listener: OnZebraGetScannerListListener) {
        checkPlugin()
        zebraPlugin?.getScannerList(listener)
    }

    override fun bindEventListener(onZebraEventListener: OnZebraEventListener) {
        checkPlugin()
        zebraPlugin?.bindEventListener(onZebraEventListener)
    }

    override fun release() {
        checkPlugin()
        zebraPlugin?.release()
    }


}
