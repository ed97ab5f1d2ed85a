/*
 * Stand-in for the SenseTime liveness SDK's custom settings (none used).
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class CustomConfig {
    public static class Builder {
        public CustomConfig build() {
            return new CustomConfig();
        }
    }
}
