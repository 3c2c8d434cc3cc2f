/*
 * First step of the chain: parses the new-book JSON, stores it in the SDK and starts the download
 * list with the icon zip, the book file itself and one entry per resource module. It then derives
 * a hashed name for the walkman list and requests it, passing the list to WalkManListCallback,
 * which keeps appending to that same list object. Any exception inside the try, a parse failure
 * included, ends the chain here, so no later request or dialog follows.
 */
package com.minobex;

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
import com.minobex.sdk.UniNseSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewBookJsonCallback implements Callback {

    /**
     * The detail and handler are read further down the chain for the old book id, file name, show
     * name and activity.
     */
    public final NewBookListItemDetail detail;
    public final TextBookListHandler handler;
    public final String fileName;
    /**
     * Passed with a fixed string to RSAEncryptUtil.getDecrypt; that result feeds each hashed list
     * name in the chain and the URL sent with it.
     */
    public final String privateKey;
    public final String bookUrl;

    public NewBookJsonCallback(TextBookListHandler handler, String fileName, String privateKey, String url,
                               NewBookListItemDetail detail) {
        this.handler = handler;
        this.fileName = fileName;
        this.privateKey = privateKey;
        this.bookUrl = url;
        this.detail = detail;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String _response;
        _response = response.body().string();
        Log.e("xnhh888", _response);
        try {
            NewBookJson newBookJson = JSON.parseObject(_response, NewBookJson.class);
            UniNseSDK.getInstance().setNewBookJson(newBookJson);
            List<DlBean> dlList = new ArrayList<>();
            SPUtils.get(newBookJson.getBookid());
            DlBean dlBean3 = new DlBean();
            // The icon entry goes in first: the zip is the name, the picture the filename, and the
            // size comes from the response.
            dlBean3.setName(newBookJson.getGameIcon().getIconPicZip());
            dlBean3.setSize(newBookJson.getGameIcon().getIconPicZipSize());
            dlBean3.setFilename(newBookJson.getGameIcon().getIconPic());
            dlList.add(dlBean3);

            DlBean dlBean2 = new DlBean();
            // The book file uses the same value as name and filename, with a fixed size.
            dlBean2.setName(fileName);
            dlBean2.setSize(10000L);
            dlBean2.setFilename(fileName);
            dlList.add(dlBean2);
            HashMap<String, NewResObj> module = newBookJson.getResobj();
            // Adds one entry per module, with the key as filename and the video path as name;
            // HashMap iteration order is unspecified, so module entries can come in any order.
            Iterator<String> iterators = module.keySet().iterator();
            while (iterators.hasNext()) {
                String key = iterators.next();
                NewResObj resObj = module.get(key);
                DlBean dlBean1 = new DlBean();
                dlBean1.setName(resObj.getModuleWithVideoPath());
                dlBean1.setSize(resObj.getModuleWithVideoSize());
                dlBean1.setFilename(key);
                dlList.add(dlBean1);
            }

            // Hash of "walkman.json" with the decrypted key; WalkManListCallback builds the
            // watch-video name the same way, and the fourth request argument is this name with the
            // decrypted key appended.
            String oldLocalUrl = ResUNZip.MD5("walkman.json", RSAEncryptUtil.getDecrypt(privateKey,
                    "RSA_PRIVATE_KEY_PLACEHOLDER"));

            ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
            // Next request: the walkman resource list
            UniNseSDK.getInstance()
                    .requestBookJsonUrl
                            (handler.listOwner.bookOwner.activity,
                                    bookUrl,
                                    oldLocalUrl,
                                    oldLocalUrl + RSAEncryptUtil.getDecrypt(privateKey, "RSA_PRIVATE_KEY_PLACEHOLDER"),
                                    new WalkManListCallback(this, dlList));

        } catch (Exception e) {

        }
    }
}
