/*
 * Settings for NetworkClient, a base URL and a debug flag. They are built with OptionsBuilder,
 * whose setters return the builder for chaining; build copies the current values into a new
 * NetworkOptions.
 */
package network.options;

public class NetworkOptions {
    public String baseUrl;
    public boolean debugMode;

    public NetworkOptions(OptionsBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.debugMode = builder.debugMode;
    }

    public static class OptionsBuilder {
        public String baseUrl;
        public boolean debugMode;

        public OptionsBuilder() {
        }

        public OptionsBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public OptionsBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public NetworkOptions build() {
            return new NetworkOptions(this);
        }
    }
}
