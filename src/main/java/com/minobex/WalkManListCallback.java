/*
 * Second step: parses the walkman list, and only when that yields an object marks the book as a
 * new KB book in the SDK and appends the walkman zip entry. The watch-video request sits outside
 * the try and is issued whether or not parsing worked, so a bad response only drops this entry
 * instead of ending the chain.
 */
package com.minobex;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.sdk.UniNseSDK;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WalkManListCallback implements Callback {

    public final NewBookJsonCallback newBookCallback;
    /**
     * Raw List shared with NewBookJsonCallback and later handed to the SDK; every entry added to
     * it is a DlBean.
     */
    public final List dlList;

    public WalkManListCallback(NewBookJsonCallback newBookJsonCallback, List _dlList) {
        this.newBookCallback = newBookJsonCallback;
        this.dlList = _dlList;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String json = response.body().string();
        Log.e("xnhh888", json);
        // Stays null when parsing throws, which the check below uses to skip the walkman entry.
        WalkManList jsonBean = null;
        try {
            jsonBean = JSON.parseObject(json, WalkManList.class);
            UniNseSDK.getInstance().setWalkManList(jsonBean);
        } catch (Exception e) {

        }

        if (jsonBean != null) {
            UniNseSDK.getInstance().setNewKbBook(true);
            DlBean dlBean1 = new DlBean();
            dlBean1.setName(jsonBean.getWalkmanZip());
            dlBean1.setSize(1000L);
            dlBean1.setFilename(jsonBean.getWalkmanFolder());
            dlList.add(dlBean1);
        }

        // Same derivation as the walkman name in NewBookJsonCallback, with "watchvideo.json" as
        // the input.
        String oldLocalUrl = ResUNZip.MD5("watchvideo.json", RSAEncryptUtil.getDecrypt(newBookCallback.privateKey,
                "RSA_PRIVATE_KEY_PLACEHOLDER"));

        // Next request: the watch-video resource list
        UniNseSDK.getInstance()
                .requestBookJsonUrl
                        (newBookCallback.handler.listOwner.bookOwner.activity,
                                newBookCallback.bookUrl,
                                oldLocalUrl,
                                oldLocalUrl + RSAEncryptUtil.getDecrypt(newBookCallback.privateKey, "RSA_PRIVATE_KEY_PLACEHOLDER"),
                                new AnimVideoListCallback(this));
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

    }
}
