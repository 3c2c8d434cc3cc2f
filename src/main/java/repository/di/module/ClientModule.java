package repository.di.module;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import network.settings.NetworkConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the one OkHttp client and Retrofit of the network stack from what the modules added.
 */
public class ClientModule {

    public interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }

    public interface RetrofitConfiguration {
        void configRetrofit(Context context, Retrofit.Builder builder);
    }

    public static Retrofit provideRetrofit(Context context, GlobalConfigModule config, String baseUrl) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(NetworkConfig.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(NetworkConfig.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(NetworkConfig.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : config.interceptors) {
            client.addInterceptor(interceptor);
        }
        for (OkhttpConfiguration c : config.okhttpConfigurations) {
            c.configOkhttp(context, client);
        }
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        for (RetrofitConfiguration c : config.retrofitConfigurations) {
            c.configRetrofit(context, retrofit);
        }
        return retrofit.build();
    }
}
