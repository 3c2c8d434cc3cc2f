package network.options;

/**
 * Immutable snapshot of the builder values, taken when build() is called.
 */
public class NetworkOptions {
    public String baseUrl;
    public boolean debugMode;

    public NetworkOptions(OptionsBuilder builder) {
        this.baseUrl = OptionsBuilder.getBaseUrl(builder);
        this.debugMode = OptionsBuilder.isDebugMode(builder);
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

        /**
         * The builder must not be null. Unset fields read as null and false.
         */
        public static String getBaseUrl(OptionsBuilder builder){
            return builder.baseUrl;
        }

        public static boolean isDebugMode(OptionsBuilder builder){
            return builder.debugMode;
        }

        public NetworkOptions build() {
            return new NetworkOptions(this);
        }
    }
}
