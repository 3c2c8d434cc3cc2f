/* Stand-in for the Qiniu Android upload SDK (not served): the upload manager's settings. */
package com.qiniu.android.storage;

public final class Configuration {
    final boolean useHttps;

    private Configuration(Builder builder) {
        this.useHttps = builder.useHttps;
    }

    public static final class Builder {
        private boolean useHttps = true;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
