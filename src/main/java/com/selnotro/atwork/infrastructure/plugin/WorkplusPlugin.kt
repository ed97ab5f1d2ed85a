package com.selnotro.atwork.infrastructure.plugin

/**
 * A feature that a presenter class, loaded by name, provides to the app (see WorkplusPluginCore).
 */
interface WorkplusPlugin
