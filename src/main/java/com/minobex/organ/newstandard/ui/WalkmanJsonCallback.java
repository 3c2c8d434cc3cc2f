package com.minobex.organ.newstandard.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.sdk.UniNseSDK;

import app.dialog.DialogFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Second request in the chain. It stores walkman.json, adds the walkman zip when the book has any
 * right, and then requests watchvideo.json. dlBeans is shared by the whole chain and grows at each
 * step.
 */
public class WalkmanJsonCallback implements Callback {
    public final String fileKey;
    public final String oldBookId;
    public final BookDownloadCallback downloadCallback;
    public final List<DlBean> dlBeans;

    public WalkmanJsonCallback(BookDownloadCallback downloadCallback, List<DlBean> dlBeans, String fileKey, String oldBookId) {
        this.downloadCallback = downloadCallback;
        this.dlBeans = dlBeans;
        this.fileKey = fileKey;
        this.oldBookId = oldBookId;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        DialogFactory.reportError(downloadCallback.activity, "walkman.json", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String walkmanJson = response.body().string();
        Log.e("xnhh888", walkmanJson);

        WalkManList walkManList = null;
        try {
            // If parsing fails, walkManList stays null and no walkman item is added, but the chain
            // still goes on.
            walkManList = JSON.parseObject(walkmanJson, WalkManList.class);
            UniNseSDK.getInstance().setWalkManList(walkManList);
            SPUtils.save(downloadCallback.detail.getFileName() + "walkman", walkmanJson);
        } catch (Exception ex) {
        }

        if (walkManList != null && (downloadCallback.hasAudioRights || downloadCallback.hasEBookRights || downloadCallback.hasEBookSeeRights || downloadCallback.hasVideoRights)) {
            DlBean dlBean = new DlBean();
            dlBean.setName(walkManList.getWalkmanZip());
            dlBean.setSize(1000);
            dlBean.setDownload(false);
            dlBean.setFilename(walkManList.getWalkmanFolder());
            dlBeans.add(dlBean);
        }

        UniNseSDK.getInstance().setNewKbBook(true);
        // The digest for watchvideo.json is built in the same way as the one for book.json.
        String watchvideoJsonM5 = ResUNZip.MD5("watchvideo.json", RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY"));
        UniNseSDK.getInstance().requestBookJsonUrl(downloadCallback.activity, oldBookId, watchvideoJsonM5, watchvideoJsonM5 + RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY"), new WatchVideoJsonCallback(this));
    }
}
