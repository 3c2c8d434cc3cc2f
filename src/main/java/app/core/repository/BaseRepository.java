package app.core.repository;

import android.app.Application;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.network.HostConfig;
import network.callback.GsonResponseConverter;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base of the repositories: mRepositoryManager hands out Retrofit services on the web host of the
 * current stage, with Rx call adapters and the backend's response envelope unwrapped.
 */
public class BaseRepository {

    public RepositoryManager mRepositoryManager;

    public BaseRepository(Application application) {
        this.mRepositoryManager = RepositoryManager.INSTANCE;
    }

    public static class RepositoryManager {
        public static final RepositoryManager INSTANCE = new RepositoryManager();

        public final OkHttpClient client = new OkHttpClient();
        public final Gson gson = new Gson();

        /** Built per call, so a stage switch takes effect on the next request. */
        public <T> T obtainService(Class<T> service) {
            return new Retrofit.Builder()
                    .baseUrl(HostConfig.getWebHost() + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            return new GsonResponseConverter<>(type, gson);
                        }
                    })
                    .build()
                    .create(service);
        }
    }
}
