/*
 * Supplies options to the repository framework: a cache factory chosen by cache type, an OkHttp
 * setup that adds a logging interceptor in debug mode, and a Retrofit setup that registers the
 * response converter factory. The callbacks run later, when the framework builds its clients. The
 * NetworkClient singleton is read once, when applyOptions runs, and kept by the callbacks.
 */
package cn.alnora.network.config;

import android.content.Context;

import network.callback.LogInterceptor;
import network.callback.ResponseConverterFactory;
import network.client.NetworkClient;

import okhttp3.OkHttpClient;

import repository.ConfigModule;
import repository.cache.Cache;
import repository.cache.CacheType;
import repository.cache.IntelligentCache;
import repository.cache.LruCache;
import repository.di.module.ClientModule;
import repository.di.module.GlobalConfigModule;

import retrofit2.Retrofit;

public class NetworkRepositoryConfiguration implements ConfigModule {

    @Override
    public void applyOptions(final Context context, GlobalConfigModule.Builder configurator) {
        // Captured at applyOptions time; if it is null here, logging is never added, even if a
        // client is created afterwards.
        final NetworkClient client = NetworkClient.getInstance();
        configurator
                .cacheFactory(new Cache.Factory() {
                    @Override
                    public Cache build(CacheType type) {
                        // Activity and fragment caches get an IntelligentCache bound to the
                        // context, extras get an LRU of 500 entries, and any other type falls to
                        // default with 100 entries.
                        switch (type) {
                            default:
                                return new LruCache<>(100);
                            case ACTIVITY_CACHE_TYPE:
                            case FRAGMENT_CACHE_TYPE:
                                return new IntelligentCache<>(context);
                            case EXTRAS_CACHE_TYPE:
                                return new LruCache<>(500);
                        }

                    }
                });
        configurator
                .okhttpConfiguration(new ClientModule.OkhttpConfiguration() {
                    @Override
                    public void configOkhttp(Context context, OkHttpClient.Builder builder) {
                        // Skips logging when there is no client or no options.
                        if (client != null && client.getOptions() != null) {
                            boolean debugMode = client.getOptions().debugMode;
                            if (debugMode) {
                                builder.addInterceptor(new LogInterceptor(null, true));
                            }
                        }
                    }
                });
        configurator
                .retrofitConfiguration(new ClientModule.RetrofitConfiguration() {
                    @Override
                    public void configRetrofit(Context applicationContext, Retrofit.Builder builder) {
                        builder.addConverterFactory(ResponseConverterFactory.create());
                    }
                });
    }

    @Override
    public int priority() {
        return 1;
    }

}
