package com.minobex.organ.newstandard.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.sdk.UniNseSDK;

import app.dialog.DialogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * First request in the chain. It saves book.json, makes one DlBean per resobj entry, named by its
 * video module path, and then requests walkman.json.
 */
public class BookDownloadCallback implements Callback {
    public final BookActivity activity;
    public final NewBookListItemDetail detail;
    public final boolean hasAudioRights;
    public final boolean hasEBookRights;
    public final boolean hasEBookSeeRights;
    public final boolean hasVideoRights;
    public final String oldBookId;
    public final BookBean bookBean;
    public final NewBookListItemDetail bookDetail;
    public final int status;

    public BookDownloadCallback(BookActivity activity, NewBookListItemDetail detail, boolean hasAudioRights, boolean hasEBookRights, boolean hasEBookSeeRights, boolean hasVideoRights, String oldBookId, BookBean bb, NewBookListItemDetail newBookListItemDetail, int status) {
        this.activity = activity;
        this.detail = detail;
        this.hasAudioRights = hasAudioRights;
        this.hasEBookRights = hasEBookRights;
        this.hasEBookSeeRights = hasEBookSeeRights;
        this.hasVideoRights = hasVideoRights;
        this.oldBookId = oldBookId;
        this.bookBean = bb;
        this.bookDetail = newBookListItemDetail;
        this.status = status;
    }


    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        DialogFactory.reportError(activity, "book.json", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String json = response.body().string();
        Log.e("xnhh888", json);
        try {
            NewBookJson newBookJson = JSON.parseObject(json, NewBookJson.class);
            SPUtils.save(detail.getFileName() + "bookjson", json);
            UniNseSDK.getInstance().setNewBookJson(newBookJson);

            List<DlBean> dlBeans = new ArrayList<>();

            // Only books holding at least one right get module items. With none, the list stays
            // empty but the chain still continues.
            if (hasAudioRights || hasEBookRights || hasEBookSeeRights || hasVideoRights) {
                HashMap<String, NewResObj> hashMap = newBookJson.getResobj();
                if (hashMap != null && hashMap.size() > 0) {
                    // Items follow HashMap key order, and WatchVideoJsonCallback matches saved
                    // flags by position. So a change in key order can put a saved flag on the
                    // wrong module.
                    ArrayList<String> keys = new ArrayList<>(hashMap.keySet());
                    for (String key : keys) {
                        NewResObj res = hashMap.get(key);
                        DlBean dlBean = new DlBean();
                        dlBean.setName(res.getModuleWithVideoPath());
                        dlBean.setSize(res.getModuleWithVideoSize());
                        dlBean.setFilename(key);
                        dlBeans.add(dlBean);
                    }
                }
            }

            // Uses the key that downloadBook stored in the SDK, so another download started in
            // between would swap the key.
            String fileKey = UniNseSDK.getInstance().getFileKey();
            String oldBookId = this.oldBookId;
            String walkmanJsonM5 = ResUNZip.MD5("walkman.json", RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY"));
            ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
            UniNseSDK.getInstance().requestBookJsonUrl(activity, oldBookId, walkmanJsonM5, walkmanJsonM5 + RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY"), new WalkmanJsonCallback(BookDownloadCallback.this, dlBeans, fileKey, oldBookId));
        } catch (Exception ex) {
        }
    }
}
