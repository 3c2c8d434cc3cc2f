package com.syririx.xnet;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserManager;
import com.syririx.xutilslib.XDeviceUtil;

import java.util.concurrent.TimeUnit;

import app.logging.LogInterceptor;
import app.network.HostConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit services on the current stage's web host (HostConfig.getWebHost); the client is built
 * again when the stage or host changes. Each request carries the user centre's accessToken and
 * the device's x-device-* headers.
 */
public class ApiManager {
    public static final ApiManager INSTANCE = new ApiManager();
    public Retrofit retrofit;
    public String baseUrl;

    public static ApiManager get() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> service) {
        String host = HostConfig.getWebHost();
        if (retrofit == null || !host.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // read from the saved user centre: during login the user is not saved yet
                        UserCenterBean center = UserManager.getInstance().getUserCenter();
                        String token = center == null || center.getAccessToken() == null ? "" : center.getAccessToken();
                        return chain.proceed(chain.request().newBuilder().header("accessToken", token)
                                .header("x-device-id", XDeviceUtil.getDeviceID())
                                .header("x-device-brand", XDeviceUtil.getDeviceBrand())
                                .header("x-device-model", XDeviceUtil.getSystemModel())
                                .header("x-device-name", android.os.Build.MODEL).build());
                    })
                    .addInterceptor(new LogInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = host;
        }
        return retrofit.create(service);
    }
}
