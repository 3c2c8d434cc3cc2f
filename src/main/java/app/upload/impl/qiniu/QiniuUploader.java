/*
 * Uploads one local file to Qiniu storage and reports progress, success or failure through an
 * UploadCallback. start checks the parameters and sets a default category. It then either uses the
 * token already on the UploadParam or fetches one through TokenRepository, which also resolves the
 * file path. dispatchByType sends images through compression and every other type straight to
 * uploadLocalFile. uploadLocalFile checks the file, may build the storage key, and hands off to
 * doUpload. The volatile cancelled flag is shared by cancel, the SDK's cancellation signal and the
 * completion handler.
 */
package app.upload.impl.qiniu;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import network.callback.BaseObserver;
import network.callback.ErrorCodeException;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import app.upload.callback.UploadCallback;
import app.upload.callback.Uploader;
import app.upload.constant.UploadConstants;
import app.upload.impl.repo.TokenRepository;
import app.upload.model.UpToken;
import app.upload.model.UploadParam;
import app.upload.sdk.QiniuManager;
import app.io.AppLogger;
import app.io.FileHelper;
import app.upload.util.compress.CompressListener;
import app.upload.util.compress.ImageCompressor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import org.json.JSONObject;

public class QiniuUploader implements Uploader {

    public static final String TAG = QiniuUploader.class.getSimpleName();

    public Application application;
    public TokenRepository tokenRepository;

    /**
     * Written by cancel from any thread and read inside SDK callbacks, so it is volatile to make
     * the write visible without locking.
     */
    public volatile boolean cancelled;

    public QiniuUploader(Application application) {
        this.application = application;
        this.tokenRepository = new TokenRepository(application);
    }

    @Override
    public void start(UploadParam param, UploadCallback callback) {
        // A null param or empty path ends the upload here with ERR_PARAM_NULL. The callback must
        // be non-null because it is invoked even in this case.
        if (param == null || TextUtils.isEmpty(param.filePath)) {
            callback.onError(new ErrorCodeException(" param is null ", UploadConstants.ERR_PARAM_NULL));
            return;
        }
        // Reset once per upload, so a cancel during token fetch or compression still applies.
        this.cancelled = false;
        // The default TYPE_UCONTENT later selects the course-token request in fetchTokenAndUpload.
        if (TextUtils.isEmpty(param.category)) {
            param.category = UploadConstants.TYPE_UCONTENT;
        }
        // A caller-supplied token skips the server request and prepareToken. Its path and type are
        // filled from param only when the token has no path, so a path already on the token wins.
        if (param.token == null) {
            fetchTokenAndUpload(param, callback);
        } else {
            UpToken result = param.token;
            if (TextUtils.isEmpty(result.filePath)) {
                result.filePath = param.filePath;
                result.fileType = param.type;
            }
            dispatchByType(param, callback);
        }
    }

    private void fetchTokenAndUpload(UploadParam param, UploadCallback callback) {
        AppLogger.debug(TAG, " fileType : " + param.type + " fileName : " + param.filePath + " isConvert : " + param.convert);
        String ext = FileHelper.encodeFileName(param.filePath);
        // For the ucontent category, the POST carries the encoded file name, the type and the
        // convert flag. Any other category uses the plain GET token.
        Observable<UpToken> observable = UploadConstants.TYPE_UCONTENT.equals(param.category) ? tokenRepository.fetchConvertToken(ext, param.type, param.convert) : tokenRepository.fetchToken();
        // Path and type are copied onto the server token before prepareToken, because every later
        // step reads the file from param.token rather than param.
        observable.flatMap(new Function<UpToken, ObservableSource<UpToken>>() {
                    @Override
                    public ObservableSource<UpToken> apply(UpToken result) throws Exception {
                        result.filePath = param.filePath;
                        result.fileType = param.type;
                        return tokenRepository.prepareToken(result);
                    }
                })
                .compose(SchedulerUtils.<UpToken>IOToMain())
                .subscribe(new BaseObserver<UpToken>() {
                    @Override
                    public void onSuccess(UpToken result, int code) {
                        AppLogger.debug(TAG, " get up token " + (result == null ? "null" : result));
                        // A null token is reported as ERR_RESPONSE_EMPTY instead of going on to
                        // dispatch.
                        if (result == null) {
                            callback.onError(new ErrorCodeException(" response is empty ", UploadConstants.ERR_RESPONSE_EMPTY));
                            return;
                        }
                        // Storing the token on param lets dispatchByType and the upload steps read
                        // the path, key and credentials from param.token.
                        param.token = result;
                        dispatchByType(param, callback);
                    }

                    @Override
                    public void onError(String errMsg, int errCode, int httpStatusCode) {
                        // The base observer's handling runs first, then the server's message and
                        // code are forwarded unchanged.
                        super.onError(errMsg, errCode, httpStatusCode);
                        AppLogger.error(TAG, "  get token error " + errMsg);
                        AppLogger.error(TAG, "  get up token error " + param.type + "  file name " + param.filePath);
                        callback.onError(new ErrorCodeException(errMsg, errCode));
                    }
                });

    }

    public static String toFilePath(String uri) {
        if (uri.startsWith("file://")) {
            Uri u = Uri.parse(uri);
            return u.getPath();
        }
        return uri;
    }

    /**
     * Images are compressed first; audio and every other type upload the file as is. param.type
     * must be non-null because equals is called on it.
     */
    private void dispatchByType(UploadParam param, UploadCallback callback) {
        if (param.type.equals(UploadConstants.TYPE_IMAGE)) {
            compressAndUpload(param, callback);
        } else if (param.type.equals(UploadConstants.TYPE_AUDIO)) {
            uploadLocalFile(param, callback);
        } else {
            uploadLocalFile(param, callback);
        }
    }

    private void compressAndUpload(UploadParam param, UploadCallback callback) {
        AppLogger.error(TAG, "  compress file path  " + param.filePath);
        // Reads param.token.filePath rather than param.filePath, so a path resolved by
        // prepareToken is the one compressed.
        ImageCompressor.with(application)
                .load(new File(param.token.filePath))
                .setListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        AppLogger.error(TAG, "  luban compress  on start  ");
                    }


                    @Override
                    public void onSuccess(File compressFile) {
                        AppLogger.error(TAG, "  luban compress  succeed "
                                + "  file size " + compressFile.length()
                                + "  file path" + compressFile.getAbsolutePath());
                        // A zero-length compressed file is ignored and the original path is kept;
                        // the upload proceeds either way.
                        if (compressFile.length() > 0) {
                            param.token.filePath = compressFile.getAbsolutePath();
                        }
                        uploadLocalFile(param, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.error(TAG, "  luban compress  fail  ");
                        e.printStackTrace();
                        // 压缩失败直接上传源文件
                        uploadLocalFile(param, callback);
                    }

                }).launch();

    }

    private void uploadLocalFile(UploadParam param, UploadCallback callback) {
        File upFile = new File(param.token.filePath);
        // This single check covers both compressed and original files; a missing or empty file
        // ends with ERR_FILE_NOT_FOUND.
        if (!upFile.exists() || upFile.length() <= 0) {
            callback.onError(new ErrorCodeException(" upload file is exists false ", UploadConstants.ERR_FILE_NOT_FOUND));
            return;
        }
        // Only the TYPE_OTHER category builds the key here; other categories keep the fileKey that
        // came with the token. For example, bucket "docs" with "voice.m4a" as audio gives
        // "docs/voice.m4a", while "report.pdf" at time 1234 gives "docs/1234.pdf".
        if (UploadConstants.TYPE_OTHER.equals(param.category)) {
            String fileName = upFile.getName();
            String suffix = FileHelper.getExtension(fileName);
            if (UploadConstants.TYPE_AUDIO.equals(param.token.fileType)) { // 对与音频使用原来名称
                param.token.fileKey = param.token.bucketName + File.separator + fileName;
            } else {
                param.token.fileKey = param.token.bucketName + File.separator + System.currentTimeMillis() + "." + suffix;
            }
        }
        // The size is stored on the token, so the object passed to onSuccess reports it.
        param.token.fileSize = upFile.length();
        doUpload(upFile, param.token, callback);
    }


    private void doUpload(File upFile, UpToken result, UploadCallback callback) {
        // The MIME type is computed only for the log line below.
        String type = FileHelper.getMimeTypeFromUrl(upFile.getAbsolutePath());
        AppLogger.error(TAG, " upFile size " + upFile.length() + "  mime type " + type + "  file path " + upFile.getAbsolutePath() + "  file key : " + result.fileKey);
        // Every upload shares the single UploadManager held by QiniuManager.
        UploadManager manager = QiniuManager.getUploadManager();
        manager.put(upFile, result.fileKey, result.upToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Once cancelled, the handler returns without calling onSuccess or onError, so a
                // cancelled upload ends with no callback.
                if (cancelled) {
                    AppLogger.error(TAG, " cancel :    key " + key + ",\r\n " + info + ",\r\n " + response);
                    return;
                }
                if (info.isOK()) {
                    AppLogger.error(TAG, "  up  succeed:    key " + key + ",\r\n " + info + ",\r\n " + response);
                    callback.onSuccess(result);
                } else {
                    AppLogger.error(TAG, "  up  fail : " + key + ",\r\n " + info + ",\r\n " + response);
                    String msg = info.error;
                    int code = info.statusCode;
                    // A cancellation reported by the SDK replaces the HTTP status with
                    // ERR_CANCELLED.
                    if (info.isCancelled()) {
                        msg = " cancel ";
                        code = UploadConstants.ERR_CANCELLED;
                    }
                    callback.onError(new ErrorCodeException(msg, code));
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                AppLogger.debug(TAG, " up key " + key + "  progress  " + percent);
                // The fraction is scaled and truncated; e.g. 0.456 gives 45.
                callback.onProgress((int) (percent * 100));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                AppLogger.error(TAG, "is canceled : " + QiniuUploader.this.cancelled);
                return QiniuUploader.this.cancelled;
            }
        }));
    }

    /**
     * Only sets the flag, which the SDK sees on its next poll. The next start clears the flag
     * again.
     */
    public void cancel() {
        this.cancelled = true;
    }

}
