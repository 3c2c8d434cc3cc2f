package repository;

import android.content.Context;

import repository.di.module.GlobalConfigModule;

/**
 * A module's additions to the shared network stack (interceptors, OkHttp and Retrofit settings,
 * caches). Listed in the manifest as meta-data with the value "ConfigModule"; higher priority is
 * applied first.
 */
public interface ConfigModule {

    void applyOptions(Context context, GlobalConfigModule.Builder builder);

    int priority();
}
