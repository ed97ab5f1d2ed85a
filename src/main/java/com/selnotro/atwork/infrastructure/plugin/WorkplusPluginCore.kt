package com.selnotro.atwork.infrastructure.plugin

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter

/**
 * The registry of plugins: features whose implementation is a class named at run time. A class is
 * registered once: a presenter hands over all its plugins; any other class is itself the plugin of the
 * interfaces it implements.
 */
object WorkplusPluginCore {

    private val plugins = HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>()

    private val registered = HashSet<String>()

    @JvmStatic
    @Synchronized
    fun registerPresenterPlugin(className: String) {
        if (!registered.add(className)) {
            return
        }
        val instance = Class.forName(className).getDeclaredConstructor().newInstance()
        if (instance is BasePresenter) {
            instance.init(BaseApplicationLike.baseContext)
            plugins.putAll(instance.getWorkplusPlugin())
        } else if (instance is WorkplusPlugin) {
            @Suppress("UNCHECKED_CAST")
            instance.javaClass.interfaces.filter { WorkplusPlugin::class.java.isAssignableFrom(it) }
                .forEach { plugins[it as Class<out WorkplusPlugin>] = instance }
        }
    }

    @JvmStatic
    @Synchronized
    fun <T : WorkplusPlugin> getPlugin(type: Class<T>): T? {
        return type.cast(plugins[type])
    }

    /** The plugin for the type, registering the named class first when none is. */
    @JvmStatic
    fun <T : WorkplusPlugin> getPluginAndCheckRegisterInstance(type: Class<T>, className: String): T? {
        if (null == getPlugin(type)) {
            registerPresenterPlugin(className)
        }
        return getPlugin(type)
    }
}
