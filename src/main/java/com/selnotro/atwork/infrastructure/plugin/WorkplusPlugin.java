package com.selnotro.atwork.infrastructure.plugin;

/** A feature the app finds at run time (by its interface), from a presenter loaded by name. */
public interface WorkplusPlugin {
}
