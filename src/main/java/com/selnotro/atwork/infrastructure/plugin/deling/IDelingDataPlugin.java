package com.selnotro.atwork.infrastructure.plugin.deling;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/**
 * The door-lock feature's data: made ready once.
 */
public interface IDelingDataPlugin extends WorkplusPlugin {

    void init(Context context);
}
