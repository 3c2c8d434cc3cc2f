/*
 * Fetches upload tokens from the server and adjusts a token's local file path before use. The two
 * fetch methods build their requests through the TokenApi service obtained from the repository
 * manager of BaseRepository. prepareToken runs on each fetched token before upload.
 */
package app.upload.impl.repo;

import android.app.Application;
import android.os.Build;

import network.callback.JsonRequestBody;
import app.core.repository.BaseRepository;
import app.upload.constant.UploadConstants;
import app.upload.impl.repo.api.service.TokenApi;
import app.upload.model.UpToken;
import app.upload.sdk.UploadSdk;
import app.io.UriFileResolver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class TokenRepository extends BaseRepository {

    public TokenRepository(Application application) {
        super(application);
    }

    /**
     * On Android 10 (API 29) and above, the stored path goes to UriFileResolver and is replaced by
     * the resolved file's absolute path when one comes back. Otherwise, or on null, the token is
     * emitted unchanged. This relies on UploadSdk having been created, since getApplication reads
     * its instance.
     */
    public Observable<UpToken> prepareToken(UpToken result) {
        return Observable.create(new ObservableOnSubscribe<UpToken>() {
            @Override
            public void subscribe(ObservableEmitter<UpToken> emitter) throws Exception {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File file = UriFileResolver.resolveFilePath(UploadSdk.getApplication(), result.filePath);
                    if (file != null) {
                        result.filePath = file.getAbsolutePath();
                    }
                }
                emitter.onNext(result);
            }
        });
    }

    /**
     * A null file name is sent as an empty string, and convert is sent as 1 or 0.
     */
    public Observable<UpToken> fetchConvertToken(String fileName, String type, boolean convert) {
        return mRepositoryManager
                .obtainService(TokenApi.class)
                .fetchCourseToken(
                        JsonRequestBody.builder()
                                .putString(UploadConstants.KEY_FILE_NAME, fileName == null ? "" : fileName)
                                .putString(UploadConstants.KEY_TYPE, type)
                                .putInt(UploadConstants.KEY_CONVERT, convert ? 1 : 0)
                                .build());
    }

    public Observable<UpToken> fetchToken() {
        return mRepositoryManager
                .obtainService(TokenApi.class)
                .fetchToken();
    }

}
