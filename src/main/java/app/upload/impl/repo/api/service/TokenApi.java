/*
 * Retrofit declarations of the token endpoints: a GET for the general token and a POST with a JSON
 * body for the course token. Both return an Observable of UpToken.
 */
package app.upload.impl.repo.api.service;

import app.upload.constant.UploadPaths;
import app.upload.model.UpToken;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface TokenApi {

    @GET(UploadPaths.TOKEN_PATH)
    Observable<UpToken> fetchToken();

    @POST(UploadPaths.COURSE_TOKEN_PATH)
    Observable<UpToken> fetchCourseToken(@Body RequestBody body);

}
