/*
 * Stand-in for the SenseTime liveness SDK's configuration.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class SilentConfig {
    public String licensePath;
    public ModelsConfig models;

    public static class Builder {
        private final SilentConfig config = new SilentConfig();

        public Builder withLicensePath(String path) {
            config.licensePath = path;
            return this;
        }

        public Builder withModelsConfig(ModelsConfig models) {
            config.models = models;
            return this;
        }

        public Builder withCustomConfig(CustomConfig custom) {
            return this;
        }

        public Builder withThresholdConfig(ThresholdConfig threshold) {
            return this;
        }

        public SilentConfig build() {
            return config;
        }
    }
}
