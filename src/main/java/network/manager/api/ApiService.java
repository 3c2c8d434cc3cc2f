package network.manager.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The network layer's own calls.
 */
public interface ApiService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
