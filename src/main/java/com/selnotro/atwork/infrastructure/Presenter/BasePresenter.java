package com.selnotro.atwork.infrastructure.Presenter;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

import java.util.Map;

/** A presenter offers plug-ins, each under the plug-in interface it implements. */
public abstract class BasePresenter {
    public abstract Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin();
}
