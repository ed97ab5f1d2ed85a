package com.selnotro.atwork.infrastructure.plugin

import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter

/**
 * The registry of plugins: features whose implementation is a class named at run time. A class is
 * registered once: a presenter hands over all its plugins (its callers init them); any other class is itself the
 * plugin of the interfaces it implements. A class that can't be loaded throws ReflectException.
 */
object WorkplusPluginCore {

    private val plugins = HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>()

    private val registered = HashSet<String>()

    @JvmStatic
    @Synchronized
    fun registerPresenterPlugin(className: String) {
        if (registered.contains(className)) {
            return
        }
        val instance = try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw ReflectException(e)
        }
        registered.add(className)
        if (instance is BasePresenter) {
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
