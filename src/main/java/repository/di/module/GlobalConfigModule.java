package repository.di.module;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import repository.cache.Cache;
import repository.cache.LruCache;

/**
 * What every ConfigModule added, collected in the order the modules were applied.
 */
public class GlobalConfigModule {
    public final List<Interceptor> interceptors;
    public final List<ClientModule.OkhttpConfiguration> okhttpConfigurations;
    public final List<ClientModule.RetrofitConfiguration> retrofitConfigurations;
    public final Cache.Factory cacheFactory;

    private GlobalConfigModule(Builder builder) {
        interceptors = builder.interceptors;
        okhttpConfigurations = builder.okhttpConfigurations;
        retrofitConfigurations = builder.retrofitConfigurations;
        cacheFactory = builder.cacheFactory;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<ClientModule.OkhttpConfiguration> okhttpConfigurations = new ArrayList<>();
        private final List<ClientModule.RetrofitConfiguration> retrofitConfigurations = new ArrayList<>();
        /** Without a module's factory every cache keeps the last 100 entries. */
        private Cache.Factory cacheFactory = type -> new LruCache<>(100);

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder okhttpConfiguration(ClientModule.OkhttpConfiguration configuration) {
            okhttpConfigurations.add(configuration);
            return this;
        }

        public Builder retrofitConfiguration(ClientModule.RetrofitConfiguration configuration) {
            retrofitConfigurations.add(configuration);
            return this;
        }

        public Builder cacheFactory(Cache.Factory factory) {
            cacheFactory = factory;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
