/*
 * Stand-in for the SenseTime liveness SDK's thresholds (none used).
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class ThresholdConfig {
    public static class Builder {
        public ThresholdConfig build() {
            return new ThresholdConfig();
        }
    }
}
