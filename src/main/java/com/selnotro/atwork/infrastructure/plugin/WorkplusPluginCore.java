package com.selnotro.atwork.infrastructure.plugin;

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registry of plug-ins, filled from presenters named by class. */
public class WorkplusPluginCore {

    private static final Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> sPlugins = new ConcurrentHashMap<>();

    /** Builds the named presenter and registers the plug-ins it offers. */
    public static void registerPresenterPlugin(String className) throws ReflectException {
        try {
            BasePresenter presenter = (BasePresenter) Class.forName(className).getDeclaredConstructor().newInstance();
            sPlugins.putAll(presenter.getWorkplusPlugin());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends WorkplusPlugin> T getPlugin(Class<T> pluginClass) {
        return (T) sPlugins.get(pluginClass);
    }
}
