package cn.alnora.soe.config;

/**
 * A fallback strategy: after maxErrorNum failures switch away, and come back after maxSuccessNum
 * runs or maxErrorTime milliseconds.
 */
public class SOEStrategyConfig {
    public int maxErrorNum;
    public int maxSuccessNum;
    public long maxErrorTime;

    public static class Builder {
        private final SOEStrategyConfig config = new SOEStrategyConfig();

        public Builder setMaxErrorNum(int maxErrorNum) {
            config.maxErrorNum = maxErrorNum;
            return this;
        }

        public Builder setMaxSuccessNum(int maxSuccessNum) {
            config.maxSuccessNum = maxSuccessNum;
            return this;
        }

        public Builder setMaxErrorTime(long maxErrorTime) {
            config.maxErrorTime = maxErrorTime;
            return this;
        }

        public SOEStrategyConfig build() {
            return config;
        }
    }
}
