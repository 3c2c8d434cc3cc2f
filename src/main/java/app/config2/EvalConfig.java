/*
 * Holds the app id, app secret, server URL and test-environment flag, and is built through the
 * nested fluent builder. Each setter returns the builder so calls can be chained, and build()
 * copies the builder's current values into a new EvalConfig through the static getters. Later
 * changes to the builder therefore do not reach a config that is already built.
 */
package app.config2;

public class EvalConfig {

    public String appId;

    public String appSecret;

    public String serverUrl;

    /**
     * SpeechEvaluator uses this flag to turn engine logging on, and to choose the test endpoint
     * when serverUrl is empty.
     */
    public boolean testEnv;

    public EvalConfig(ConfigBuilder builder) {
        appId = ConfigBuilder.getAppId(builder);
        appSecret = ConfigBuilder.getAppSecret(builder);
        serverUrl = ConfigBuilder.getServerUrl(builder);
        testEnv = ConfigBuilder.getTestEnv(builder);
    }

    public static class ConfigBuilder {

        public String appId;

        public String appSecret;

        public String serverUrl;

        public boolean testEnv;

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ConfigBuilder setTestEnv(boolean testEnv) {
            this.testEnv = testEnv;
            return this;
        }

        public EvalConfig build() {
            return new EvalConfig(this);
        }

        public static String getServerUrl(ConfigBuilder builder) {
            return builder.serverUrl;
        }

        public static String getAppId(ConfigBuilder builder) {
            return builder.appId;
        }

        public static String getAppSecret(ConfigBuilder builder) {
            return builder.appSecret;
        }

        public static boolean getTestEnv(ConfigBuilder builder) {
            return builder.testEnv;
        }

        public ConfigBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }
    }
}
