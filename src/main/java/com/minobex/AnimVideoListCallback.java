/*
 * Last step of a three-request chain. It parses the watch-video list response and stores it in the
 * SDK singleton, then appends its zip as one more entry to the download list held by the
 * WalkManListCallback. Finally it posts ShowDownloadDialogTask to the UI thread, which reads that
 * list and the book details back through this callback.
 */
package com.minobex;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.sdk.UniNseSDK;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AnimVideoListCallback implements Callback {

    /**
     * Holds the shared download list, and through its own link the book detail and activity that
     * ShowDownloadDialogTask needs.
     */
    public final WalkManListCallback walkCallback;

    public AnimVideoListCallback(WalkManListCallback walkManListCallback) {
        this.walkCallback = walkManListCallback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String _response = response.body().string();
        Log.e("xnhh888", _response);
        try {

            AnimVideoList videoList = JSON.parseObject(_response, AnimVideoList.class);
            UniNseSDK.getInstance().setAnimVideoList(videoList);
            DlBean dlBean1 = new DlBean();
            // The zip becomes the entry's name and the folder its filename; the size is a fixed
            // value rather than one read from the response.
            dlBean1.setName(videoList.getWatchvideoZip());
            dlBean1.setSize(1000L);
            dlBean1.setFilename(videoList.getWatchvideoFolder());
            walkCallback.dlList.add(dlBean1);
        } catch (Exception e) {

        }
        // The download prompt is shown even when the video list could not be parsed
        ThreadUtils.doOnUIThread(new ShowDownloadDialogTask(this));
    }
}
