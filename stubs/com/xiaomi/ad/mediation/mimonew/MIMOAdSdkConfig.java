// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation.mimonew;

/**
 * STAND-IN for the Mi ad SDK's init settings.
 */
public class MIMOAdSdkConfig {
    final boolean debug;

    private MIMOAdSdkConfig(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(debug);
        }
    }
}
