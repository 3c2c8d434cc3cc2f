package com.minobex.organ.newstandard.base.update;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import j.g.a.a.e.c_2;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The version query: sends UpdateManager.getCheckEntity(url) with its headers, its params as a JSON body
 * (POST) or as the query (GET), and hands the answer's body to the update flow. Runs on the flow's
 * background thread (useAsync() is false), so the call blocks.
 */
public class CustomNetWorker extends c_2 {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    public void asyncCheck(j.g.a.a.h.a entity) {
        j.g.a.a.h.a query = UpdateManager.getCheckEntity(entity.getUrl());
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> header : query.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                headers.addUnsafeNonAscii(header.getKey(), header.getValue());
            }
        }
        Request.Builder request = new Request.Builder().headers(headers.build());
        if (UpdateManager.GET.equalsIgnoreCase(query.getMethod())) {
            HttpUrl.Builder url = HttpUrl.get(query.getUrl()).newBuilder();
            for (Map.Entry<String, String> param : query.getParams().entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(url.build()).get();
        } else {
            request.url(query.getUrl()).post(RequestBody.create(JSON_TYPE, JSON.toJSONString(query.getParams())));
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                onError(new IOException("version query failed: HTTP " + response.code()));
                return;
            }
            onResponse(response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            onError(e);
        }
    }
}
