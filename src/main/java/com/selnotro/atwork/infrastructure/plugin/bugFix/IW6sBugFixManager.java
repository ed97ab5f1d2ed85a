package com.selnotro.atwork.infrastructure.plugin.bugFix;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/** The plug-in that mends data older versions of the app left behind. */
public interface IW6sBugFixManager extends WorkplusPlugin {
}
