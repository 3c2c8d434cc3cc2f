/*
 * Shows the entry for one word, read from a book's downloaded, encrypted word resources. onCreate
 * takes the last segment of the anchor's cid and turns it into a keyed file name with the SDK AES
 * key. It then reads and parses that file into a NewWordBean and fills the title, entry,
 * definition, picture and example sections, hiding each section whose data is absent. Every
 * resource path is built as download path / bookId / localPath / word, and audio and pictures sit
 * in their own subfolders below it. Tapping the title plays the first feature's UK phonetic audio
 * through the dialog's own AudioLoader.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.minobex.ns.model.study.NewWordBean;
import com.minobex.ns.model.study.NewWordBeanExp;
import com.minobex.ns.model.study.NewWordBeanFuture;
import com.minobex.ns.model.study.touch.KeyWordsParams;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import app.tracker.api.click.ClickTrackAgent;

import java.io.File;
import java.util.List;

public class NewKeyWordOldDialog extends Dialog {
    public Context mContext;
    public TextView tvTitle;
    public LinearLayout llFeature;
    public TextView tvFeatureBox;
    public LinearLayout llDefinition;
    public TextView tvDefinition;
    public LinearLayout llPicture;
    public ImageView ivPicture;
    public LinearLayout llExample;
    public TextView tvExample;
    public ImageView ivClose;
    public List<KeyWordsParams> mData;
    public String bookId;
    public PageParams pageParam;
    public String localPath;
    public AudioLoader audioLoader;
    public Anchor anchor;

    public NewKeyWordOldDialog(Context context, List<KeyWordsParams> mData, String bookId, PageParams pageParam, String localPath, Anchor anchor) {
        super(context);
        this.mData = mData;
        this.bookId = bookId;
        this.pageParam = pageParam;
        this.localPath = localPath;
        this.audioLoader = new AudioLoader();
        this.anchor = anchor;
        this.mContext = context;
    }

    /**
     * Switches the title between its idle and playing looks. Tag 0 enables it and shows the
     * speaker icon. Tag 1 disables it, so it cannot be tapped again while audio plays, and shows
     * the playing icon. Any other tag leaves the view unchanged.
     */
    private void setBtnState(TextView textView, int tag) {
        switch (tag) {
            case 0:
                textView.setEnabled(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.su_laba, 0);
                break;
            case 1:
                textView.setEnabled(false);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.su_laba_playing, 0);
                break;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_key_old_words, null);
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        llFeature = (LinearLayout) view.findViewById(R.id.ll_feature_box);
        tvFeatureBox = (TextView) view.findViewById(R.id.feature_box);
        llDefinition = (LinearLayout) view.findViewById(R.id.ll_definition);
        tvDefinition = (TextView) view.findViewById(R.id.definition);
        llPicture = (LinearLayout) view.findViewById(R.id.ll_picture);
        ivPicture = (ImageView) view.findViewById(R.id.picture);
        llExample = (LinearLayout) view.findViewById(R.id.ll_example);
        tvExample = (TextView) view.findViewById(R.id.example);
        ivClose = (ImageView) view.findViewById(R.id.close);
        // Resource files are stored under a keyed MD5 of their original file name
        String[] strings = anchor.getCid().split("/");
        String MD5Name = ResUNZip.MD5(strings[strings.length - 1], UniNseSDK.getInstance().getAesKey());
        // For example, with bookId "b1" and localPath "p", the JSON is read from <download
        // path>/b1/p/word/<hashed name>.
        String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + localPath + File.separator + "word" + File.separator + MD5Name;
        String json;
        try {
            // The read key is the hashed name followed by the AES key. Any read failure is
            // rethrown unchecked, so the dialog fails to build instead of showing an empty entry.
            json = UniNseSDK.getInstance().getBookJsonData(path, MD5Name + UniNseSDK.getInstance().getAesKey());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        NewWordBean newWordBean = JSON.parseObject(json, NewWordBean.class);
        tvTitle.setText(newWordBean.getWord());
        setBtnState(tvTitle, 0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                try {
                    // The playing state is set before the audio is looked up. It returns to idle
                    // only through the completion callback below.
                    setBtnState(tvTitle, 1);
                    // get(0) throws on a null or empty feature list. That error lands in the catch
                    // below, so the tap only logs a stack trace.
                    String uk = newWordBean.getFeatureList().get(0).getUkPhoneticAudio();
                    if (StringUtils.isNotBlank(uk)) {
                        String[] strings = uk.split("/");
                        String MD5Name = ResUNZip.MD5(strings[strings.length - 1], UniNseSDK.getInstance().getAesKey());
                        // Audio files use the same hashed-name scheme as the word JSON, but under
                        // an extra audio folder.
                        String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + localPath  + File.separator + "word" + File.separator + "audio" + File.separator + MD5Name;
                        audioLoader.play(path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                setBtnState(tvTitle, 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the first feature is shown; a null or empty list hides the entry section.
        if (newWordBean.getFeatureList() == null || newWordBean.getFeatureList().isEmpty()) {
            llFeature.setVisibility(View.GONE);
            tvFeatureBox.setVisibility(View.GONE);
        } else {
            tvFeatureBox.setVisibility(View.VISIBLE);
            llFeature.setVisibility(View.VISIBLE);
            tvFeatureBox.setText("• Entry: " + newWordBean.getFeatureList().get(0).getFeature());
        }
        // When there are no features, chExplain stays null, and isBlank then hides the definition
        // row.
        String chExplain = newWordBean.getFeatureList() == null || newWordBean.getFeatureList().isEmpty() ? null : newWordBean.getFeatureList().get(0).getChExplain();
        if (StringUtils.isBlank(chExplain)) {
            llDefinition.setVisibility(View.GONE);
            tvDefinition.setVisibility(View.GONE);
        } else {
            llDefinition.setVisibility(View.VISIBLE);
            tvDefinition.setVisibility(View.VISIBLE);
            tvDefinition.setText("• " + chExplain);
        }

        String imgName = newWordBean.getFeatureList() == null || newWordBean.getFeatureList().isEmpty() ? null : newWordBean.getFeatureList().get(0).getPic();
        if (StringUtils.isBlank(imgName)) {
            llPicture.setVisibility(View.GONE);
        } else {
            llPicture.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(imgName)) {
                try {
                    String[] strings1 = imgName.split("/");
                    String MD5Name1 = ResUNZip.MD5(strings1[strings1.length - 1], UniNseSDK.getInstance().getAesKey());
                    String imgPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + localPath  + File.separator + "word" + File.separator + "pic" + File.separator + MD5Name1;
                    // The picture is read and decrypted with the AES key as raw bytes, then
                    // decoded to a Bitmap. A read or decode failure is caught below and leaves the
                    // image view empty.
                    byte[] bytes = (byte[]) ResUNZip.getNewRes(imgPath, UniNseSDK.getInstance().getAesKey(), "", "", "page", MD5Name1);
                    Bitmap bitmap = ImageUtils.Bytes2Bimap(bytes);

                    // Rounds the picture's corners with a radius of 10. The load is bound to the
                    // application context, so it does not depend on the dialog's context.
                    RequestOptions option = RequestOptions.bitmapTransform(new GlideRoundTransform(BaseAppContext.getInstance().getApplicationContext(), 10));
                    // Keying the request signature on imgName keeps Glide's cache from serving one
                    // word's picture for another.
                    Glide.with(BaseAppContext.getInstance().getApplicationContext()).load(bitmap).apply(option).apply(RequestOptions.signatureOf(new ObjectKey(imgName))).into(ivPicture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a null list hides the examples. An empty list, or one with only blank examples,
        // still shows the section with empty text.
        if (newWordBean.getExampleList() == null) {
            llExample.setVisibility(View.GONE);
            tvExample.setVisibility(View.GONE);
        } else {
            llExample.setVisibility(View.VISIBLE);
            tvExample.setVisibility(View.VISIBLE);
            String example = "";
            for (NewWordBeanExp exp : newWordBean.getExampleList()) {
                if (StringUtils.isNotBlank(exp.getExample())) {
                    // Each non-blank example becomes a bulleted HTML line. For instance, "A" and
                    // "B" build "• A<br>• B<br>", which NsData.cleanKeywordText processes before
                    // Html.fromHtml renders it.
                    example += "• " + exp.getExample() + "<br>";
                }
            }
            tvExample.setText(Html.fromHtml(NsData.cleanKeywordText(example)));
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the dialog is dismissed, so every close is recorded.
                ClickTrackAgent.trackClick(view);
                dismiss();
            }
        });
    }
}
