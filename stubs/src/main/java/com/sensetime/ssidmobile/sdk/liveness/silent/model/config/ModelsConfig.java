/*
 * Stand-in for the SenseTime liveness SDK's model files.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

import java.util.ArrayList;
import java.util.List;

public class ModelsConfig {
    public final List<String> paths = new ArrayList<>();

    public static class Builder {
        private final ModelsConfig config = new ModelsConfig();

        private Builder add(String path) {
            config.paths.add(path);
            return this;
        }

        public Builder withAlignModelPath(String p) { return add(p); }
        public Builder withAugustModelPath(String p) { return add(p); }
        public Builder withEyeStateModelPath(String p) { return add(p); }
        public Builder withHeadPoseModelPath(String p) { return add(p); }
        public Builder withHunterModelPath(String p) { return add(p); }
        public Builder withPageantModelPath(String p) { return add(p); }
        public Builder withLivenessModelPath(String p) { return add(p); }

        public ModelsConfig build() {
            return config;
        }
    }
}
