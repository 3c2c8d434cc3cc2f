/*
 * Retrofit interface for the evaluation service's POST endpoints: each method takes the full
 * request URL and a prebuilt body and emits the decoded payload through an RxJava Observable,
 * which needs an RxJava call adapter registered with Retrofit. Every method carries the
 * @SOEResponse marker.
 */
package cn.alnora.soe.mvvm.model.api.service;

import cn.alnora.soe.annotation.SOEResponse;
import cn.alnora.soe.entity.SOECorrectResult;
import cn.alnora.soe.entity.SOEEngineConfig;
import cn.alnora.soe.entity.SOEOfflineInfo;
import cn.alnora.soe.entity.SOETokenInfo;

import app.upload.model.UpToken;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SOEService {

    @SOEResponse
    @POST
    Observable<List<SOEEngineConfig>> getConfig(@Url String url, @Body RequestBody body);

    @SOEResponse
    @POST
    Observable<SOETokenInfo> getToken(@Url String url, @Body RequestBody body);

    @SOEResponse
    @POST
    Observable<UpToken> getUploadToken(@Url String url, @Body RequestBody body);

    /**
     * Endpoints whose payload the caller keeps as plain text are typed String.
     */
    @SOEResponse
    @POST
    Observable<String> releaseToken(@Url String url, @Body RequestBody body);

    @SOEResponse
    @POST
    Observable<List<SOECorrectResult>> result(@Url String url, @Body RequestBody body);

    @SOEResponse
    @POST
    Observable<String> submitLog(@Url String url, @Body RequestBody body);

    @SOEResponse
    @POST
    Observable<SOEOfflineInfo> submitOfflineEvaluation(@Url String url, @Body RequestBody body);
}
