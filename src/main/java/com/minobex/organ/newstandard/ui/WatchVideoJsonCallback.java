package com.minobex.organ.newstandard.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.sdk.UniNseSDK;

import app.dialog.DialogFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Third request in the chain. It stores and applies watchvideo.json, adds the video zip when the
 * book has video rights, and restores each module's saved downloaded flag.
 */
public class WatchVideoJsonCallback implements Callback {
    public final WalkmanJsonCallback walkmanCallback;

    public WatchVideoJsonCallback(WalkmanJsonCallback walkmanCallback) {
        this.walkmanCallback = walkmanCallback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        DialogFactory.reportError(walkmanCallback.downloadCallback.activity, "watchvideo.json", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body can be read only once, so it is kept in a string for both parsing and saving.
        String watchvideoJson = response.body().string();
        Log.e("xnhh888", watchvideoJson);

        AnimVideoList animVideoList = null;
        try {
            animVideoList = JSON.parseObject(watchvideoJson, AnimVideoList.class);
            //设置新的动画和视频json信息
            UniNseSDK.getInstance().setAnimVideoList(animVideoList);
            SPUtils.save(walkmanCallback.downloadCallback.detail.getFileName() + "watchvideo", watchvideoJson);
        } catch (Exception ex) {
        }

        if (animVideoList != null && walkmanCallback.downloadCallback.hasVideoRights) {
            DlBean dlBean = new DlBean();
            dlBean.setName(animVideoList.getWatchvideoZip());
            // 1000 is a fixed size placeholder for this entry. The real zip size is not known
            // here.
            dlBean.setSize(1000);
            dlBean.setDownload(false);
            dlBean.setFilename(animVideoList.getWatchvideoFolder());
            walkmanCallback.dlBeans.add(dlBean);
        }

        String val = SPUtils.get(walkmanCallback.downloadCallback.oldBookId + "ml" + walkmanCallback.downloadCallback.bookBean.getVersion(), "");
        Log.e("xx12xx", val);
        List<DlBean> dd = JSON.parseArray(val, DlBean.class);//原来下载状态
        // Saved flags are copied by position, and only when the saved list and the current list
        // have the same length. A module added or removed makes everything count as not downloaded
        // again.
        if (dd != null && dd.size() > 0) {
            if (dd.size() == walkmanCallback.dlBeans.size()) {//长度相同
                for (int k = 0; k < walkmanCallback.dlBeans.size(); k++) {
                    walkmanCallback.dlBeans.get(k).setDownload(dd.get(k).isDownload());
                }
            }
        }
        // OkHttp calls back on a worker thread, so the dialog has to be posted to the UI thread.
        ThreadUtils.doOnUIThread(new DownloadUiTask(this));
    }
}
