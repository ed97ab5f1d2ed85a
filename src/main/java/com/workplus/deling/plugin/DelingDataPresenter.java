/*
 * Stands in for the door-lock SDK's data presenter (com.workplus.deling.plugin.DelingDataPresenter), which no registry
 * serves; in the app's sources because it implements the app's plugin types. The stand-in lock keeps its records in
 * memory, so there is nothing to prepare.
 */
package com.workplus.deling.plugin;

import android.content.Context;

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingDataPlugin;

import java.util.HashMap;
import java.util.Map;

public class DelingDataPresenter extends BasePresenter implements IDelingDataPlugin {

    @Override
    public Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin() {
        Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> plugins = new HashMap<>();
        plugins.put(IDelingDataPlugin.class, this);
        return plugins;
    }

    @Override
    public void init(Context context) {
    }
}
