package com.syririx.xshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * Shares a page's link or image through Android's share sheet.
 */
public class ShareDialog {
    public final Activity activity;
    public OnShareClickListener listener;
    public ShareBean shareBean;
    public CallBackFunction function;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public void setShareData(ShareBean bean) {
        setShareDataWithFuction(bean, null);
    }

    public void setShareDataWithFuction(ShareBean bean, CallBackFunction function) {
        this.shareBean = bean;
        this.function = function;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (shareBean.type == ShareBean.TYPE_IMAGE) {
            String uri = null;
            try {
                uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareBean.imagePath, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri == null) {
                if (function != null) {
                    function.onCallBack("failure");
                }
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, shareBean.title);
            send.putExtra(Intent.EXTRA_TEXT, shareBean.title + "\n" + shareBean.desc + "\n" + shareBean.url);
        }
        activity.startActivity(Intent.createChooser(send, "分享到"));
        if (listener != null) {
            listener.onShareClick(shareBean.type);
        }
        if (function != null) {
            function.onCallBack("success");
        }
    }
}
