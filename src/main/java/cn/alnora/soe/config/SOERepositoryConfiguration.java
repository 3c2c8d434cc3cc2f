/*
 * Plugs into the repository layer's global setup: applyOptions adds the header interceptor to the
 * shared options and registers the custom converter factory on the Retrofit builder when that
 * builder is configured.
 */
package cn.alnora.soe.config;

import android.content.Context;

import cn.alnora.soe.http.SOEConverterFactory;
import cn.alnora.soe.http.SOEHeaderInterceptor;

import repository.ConfigModule;
import repository.di.module.ClientModule;
import repository.di.module.GlobalConfigModule;

import retrofit2.Retrofit;

/**
 * 进入 repository 层时的组装装饰者，例如 Header 等
 */
public class SOERepositoryConfiguration implements ConfigModule {
    @Override
    public int priority() {
        // Reports a fixed priority value of 5 to the repository layer.
        return 5;
    }

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder optionsBuilder) {
        optionsBuilder.addInterceptor(new SOEHeaderInterceptor());
        optionsBuilder.retrofitConfiguration(new ClientModule.RetrofitConfiguration() {
            @Override
            public void configRetrofit(Context context, Retrofit.Builder builder) {
                builder.addConverterFactory(SOEConverterFactory.create());
            }
        });
    }
}
