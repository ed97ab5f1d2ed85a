package com.selnotro.atwork.infrastructure.manager.log.behavior;

import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;

/**
 * The infrastructure's way to the behaviour log, which lives in the log module: it is found by name, and while
 * the app has none, nothing is logged.
 */
public class BehaviorLogManager {

    private static final String LOG_SERVICE = "com.selnotro.atwork.modules.log.service.BehaviorLogService";

    private static IBehaviorLogManager sInstance;

    public static synchronized IBehaviorLogManager getInstance() {
        if (null == sInstance) {
            try {
                sInstance = (IBehaviorLogManager) Class.forName(LOG_SERVICE).getMethod("getInstance").invoke(null);
            } catch (ReflectiveOperationException | ClassCastException e) {
                sInstance = () -> { };
            }
        }
        return sInstance;
    }
}
