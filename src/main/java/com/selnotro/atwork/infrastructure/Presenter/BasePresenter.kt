package com.selnotro.atwork.infrastructure.Presenter

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/**
 * A class loaded by name that provides plugins: each plugin interface with its implementation.
 */
abstract class BasePresenter {

    abstract fun getWorkplusPlugin(): Map<Class<out WorkplusPlugin>, WorkplusPlugin>

    abstract fun init(context: Context)
}
