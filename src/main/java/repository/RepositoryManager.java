package repository;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.client.NetworkClient;

import repository.cache.Cache;
import repository.cache.CacheType;
import repository.di.module.ClientModule;
import repository.di.module.GlobalConfigModule;

import retrofit2.Retrofit;

/**
 * The process's Retrofit, built once from the manifest's ConfigModules against the base URL of the
 * NetworkClient, and a cache of the services made from it.
 */
public class RepositoryManager {
    public static volatile RepositoryManager instance;

    public final Retrofit retrofit;
    public final Cache<String, Object> serviceCache;

    public static RepositoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RepositoryManager.class) {
                if (instance == null) {
                    instance = new RepositoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private RepositoryManager(Context context) {
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : configModules(context)) {
            module.applyOptions(context, builder);
        }
        GlobalConfigModule config = builder.build();
        serviceCache = config.cacheFactory.build(CacheType.RETROFIT_SERVICE_CACHE_TYPE);
        retrofit = ClientModule.provideRetrofit(context, config, NetworkClient.getInstance().getOptions().baseUrl);
    }

    /** The manifest's meta-data entries whose value is "ConfigModule", highest priority first. */
    private static List<ConfigModule> configModules(Context context) {
        List<ConfigModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    if ("ConfigModule".equals(info.metaData.get(key))) {
                        modules.add((ConfigModule) Class.forName(key).newInstance());
                    }
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot load the ConfigModules", e);
        }
        Collections.sort(modules, (a, b) -> b.priority() - a.priority());
        return modules;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        Object s = serviceCache.get(service.getName());
        if (s == null) {
            s = retrofit.create(service);
            serviceCache.put(service.getName(), s);
        }
        return (T) s;
    }
}
