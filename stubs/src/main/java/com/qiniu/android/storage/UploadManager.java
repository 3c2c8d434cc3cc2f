/*
 * Stand-in for the Qiniu Android upload SDK (not served): put() sends the file as a multipart form
 * (token, key, file) over OkHttp to the upload host on its own thread, in chunks, reporting
 * progress after each and asking the cancellation signal before each. The upload host is the system property
 * standin.url when set (the backend stand-in keeps the storage), else a placeholder host.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadManager {
    private static final int CHUNK = 64 * 1024;

    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completion, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject[] response = new JSONObject[1];
                final ResponseInfo info = send(file, key, token, options, response);
                final JSONObject body = response[0];
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        completion.complete(key, info, body);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private String uploadHost() {
        return System.getProperty("standin.url", (config.useHttps ? "https" : "http") + "://upload.qiniu.example");
    }

    private ResponseInfo send(final File file, final String key, String token, final UploadOptions options, JSONObject[] response) {
        String mime = options == null || options.mimeType == null ? "application/octet-stream" : options.mimeType;
        final MediaType type = MediaType.parse(mime);
        final Call[] call = new Call[1];
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long length = file.length();
                long sent = 0;
                byte[] buffer = new byte[CHUNK];
                int n;
                try (InputStream in = new FileInputStream(file)) {
                    while (true) {
                        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                            call[0].cancel();
                            throw new InterruptedIOException("cancelled by user");
                        }
                        if ((n = in.read(buffer)) == -1) {
                            break;
                        }
                        sink.write(buffer, 0, n);
                        sink.flush();
                        sent += n;
                        if (options != null && options.progressHandler != null) {
                            options.progressHandler.progress(key, length == 0 ? 1 : (double) sent / length);
                        }
                    }
                }
            }
        };
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> p : options.params.entrySet()) {
                form.addFormDataPart(p.getKey(), p.getValue());
            }
        }
        form.addFormDataPart("file", file.getName(), fileBody);
        Request request = new Request.Builder().url(uploadHost() + "/").post(form.build()).build();
        call[0] = client.newCall(request);
        try (Response answer = call[0].execute()) {
            String text = answer.body() == null ? "" : answer.body().string();
            JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : null;
            response[0] = json;
            String error = answer.code() == 200 ? null : json != null ? json.optString("error", text) : text;
            return new ResponseInfo(answer.code(), error);
        } catch (Exception e) {
            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                return new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
            }
            return new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
    }
}
