package com.minobex.ns.ui;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.syririx.xwidget.OnMultiClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minobex.ns.Constants;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.bean.BqResultBean;
import com.minobex.ns.bean.BqResultDataBean;
import com.minobex.ns.bean.StarBean;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewKbWordBean;
import com.minobex.ns.model.study.NewKbWordFutureBean;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import lib.star.StarAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public NewTouchLearnViewPageAdapter mAdapter;
    public CircleProgressBar circleProgressBar;
    public String cid;
    public TextView oneTitleTv;
    public AudioLoader wordAudioLoader;
    public WordLiAdapter wordLiAdapter;
    public ImageView wordTitlePIv;
    public RelativeLayout wordYIRl;
    public TextView yiTv;
    public List<NewBookPages> pages;
    public VoiceRecord vr;
    public AnimationDrawable animation;
    /**
     * 跟读星星显示
     */
    public StarAdapter genduStarAdapter;
    public String gendutext;
    public String bookId;
    public CountDownTimer timer;
    public CountDownTimer reReadTimer;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public TextView mTouchReReadTv;
    public TextView mTouchCotinueReadTv;
    public TextView mGenduTv;
    public ImageButton genduButton;
    public ImageView mGdLeftIv;
    public ImageView mGdRightIv;

    public ImageView mTopTipContinueReadIv;
    public ImageView mTopTipReReadIv;
    public ImageView mTopTipGenduIv;

    public CountDownTimer mGenduTimer;

    /**
     * 当前点读tab position
     */
    public int curpos = 0;

    public AnimationDrawable drawableLeft;
    public AnimationDrawable drawableRight;
    public SdkColorTextView mColorGenduTitleTv;
    public ImageView mResultIv;
    public RecyclerView starRv;
    public RelativeLayout wordRl;
    public RelativeLayout rlPicIv;
    public TextView titleTv;
    public RecyclerView wordLiRv;
    public EditText editText;
    public ImageView picIv;

    public BqResultBean bqResultBean;
    public ImageView bqRedTip;

    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    /**
     * Fills and shows the word panel from the manager's current word. Only the first feature entry
     * is ever read. Follow-read mode is switched off first, so the panel never overlaps an active
     * follow-read.
     */
    private void showWordView (){
        NewKbWordBean newKbWordBean = NewKBStandantPointAudioManager.getInstance().getNewKbWordBean();

        if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
            NewKBStandantPointAudioManager.getInstance().setGenDu(false);
            hideGendu();
        }
        wordRl.setVisibility(View.VISIBLE);
        wordRl.findViewById(R.id.word_close_btn).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                wordRl.setVisibility(View.GONE);
            }
        });
        // The speaker icon is shown only when the first feature has a UK phonetic audio reference.
        // Otherwise it stays hidden, even though its click listener is still set.
        if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0 && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio())){
            wordTitlePIv.setVisibility(View.VISIBLE);
        }else{
            wordTitlePIv.setVisibility(View.GONE);
        }
        wordTitlePIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The audio condition is checked again at click time because the listener reads
                // the word bean each time it fires.
                if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0 && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio())) {
                    // The cast requires the icon's drawable to be an animation-list. Any other
                    // drawable throws a ClassCastException here.
                    animation = (AnimationDrawable) wordTitlePIv.getDrawable();
                    animation.start();
                    String ukPhoneticAudio = newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio();
                    String audioPath = getFileName(ukPhoneticAudio);
                    File file = new File(audioPath);
                    // Playback happens only when the audio file is already on local storage.
                    // Nothing is fetched here.
                    if(file.exists()){
                        NewKBStandantPointAudioManager.getInstance().getWordAudioloader().play(audioPath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // This stops whatever animation the field holds when playback
                                // completes. That is the one last assigned by any click.
                                if(animation != null) {
                                    animation.stop();
                                }
                            }
                        });
                    }
                }
            }
        });
        // With no feature list, the picture views keep whatever visibility the previous word left
        // them in.
        if(newKbWordBean != null && newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0){
            String pic = newKbWordBean.getFeatureList().get(0).getPic();
            if(StringUtils.isEmpty(pic)){
                picIv.setVisibility(View.GONE);
                rlPicIv.setVisibility(View.GONE);
            }else{
                // Only the last path segment of the picture reference goes into the key hash. For
                // example, "res/img/cat.png" gives "cat.png".
                String[] split = pic.split("/");
                String s = split[split.length - 1];
                String MD5Code = ResUNZip.MD5(s,UniNseSDK.getInstance().getAesKey());
                String picPath = getFileName(pic);
                File file = new File(picPath);
                // If the picture file is missing, the picture views are left unchanged rather than
                // hidden.
                if(file.exists()){
                    byte[] newRes = null;
                    try {
                        // Any decode failure is rethrown unchecked. It ends this call instead of
                        // silently skipping the picture.
                        newRes = (byte[]) ResUNZip.getNewRes(picPath,UniNseSDK.getInstance().getAesKey(),"","","page",MD5Code);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    Bitmap bitmap = ImageUtils.Bytes2Bimap(newRes);
                    // The decoded bitmap is loaded with 6dp corners, converted to pixels for the
                    // current screen density.
                    Glide.with(this).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(6)))).into(picIv);
                    picIv.setVisibility(View.VISIBLE);
                    rlPicIv.setVisibility(View.VISIBLE);
                }
            }
        }
        titleTv.setText(newKbWordBean.getWord());
        if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0){

            if(StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getFeature() + newKbWordBean.getFeatureList().get(0).getUkPhoneticSign())){
                oneTitleTv.setVisibility(View.GONE);
            }else{
                oneTitleTv.setText(newKbWordBean.getFeatureList().get(0).getFeature() + newKbWordBean.getFeatureList().get(0).getUkPhoneticSign());
                oneTitleTv.setVisibility(View.VISIBLE);
            }
            // The Chinese explanation is shown only when the example list is non-null and the
            // explanation is non-empty. Surrounding whitespace is trimmed.
            if(newKbWordBean.getFeatureList().get(0).getExampleList() != null && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getChExplain())){
                yiTv.setText(newKbWordBean.getFeatureList().get(0).getChExplain().trim());
                yiTv.setVisibility(View.VISIBLE);
                wordYIRl.setVisibility(View.VISIBLE);
            }else{
                yiTv.setVisibility(View.GONE);
                wordYIRl.setVisibility(View.GONE);
            }
            if(newKbWordBean.getFeatureList().get(0).getExampleList() != null && newKbWordBean.getFeatureList().get(0).getExampleList().size() > 0){
                wordLiAdapter.setAudioLoader(wordAudioLoader);
                wordLiAdapter.setStarBeans(newKbWordBean.getFeatureList().get(0).getExampleList(), bookId);
                wordLiAdapter.notifyDataSetChanged();
                wordLiRv.setVisibility(View.VISIBLE);
                wordRl.findViewById(R.id.rl_2).setVisibility(View.VISIBLE);
            }else{
                // An empty list is pushed so examples from a previously shown word do not remain
                // in the adapter.
                wordLiAdapter.setAudioLoader(wordAudioLoader);
                wordLiAdapter.setStarBeans(new ArrayList<>(), bookId);
                wordLiAdapter.notifyDataSetChanged();
                wordLiRv.setVisibility(View.GONE);
                wordRl.findViewById(R.id.rl_2).setVisibility(View.GONE);
            }
        }else{
            oneTitleTv.setText("");
            oneTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Creates or updates the note for the current page. The request carries the server id and
     * local id of an existing note when one matches this page.
     */
    public void addBq(String content){
        // curpos must be a valid index into pages, or this throws before any request is built.
        NewBookPages tempBookPage = pages.get(curpos);
        RequestParams params = new RequestParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("bookId", UniNseSDK.getInstance().getFilename());
        params.put("labelContent", content);
        params.put("labelContentSimple", content);
        params.put("pageId", tempBookPage.getPageName());
        params.put("type", 1);
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        // Set to 1 when a note for this page already exists. If several match, the last one's ids
        // are sent.
        int position = 0;
        if(bqResultBean != null && bqResultBean.getData() != null && bqResultBean.getData().size() > 0){
            List<BqResultDataBean> data = bqResultBean.getData();
            for (int i = 0; i < data.size(); i++) {
                BqResultDataBean bqResultDataBean = data.get(i);
                if(!StringUtils.isEmpty(bqResultDataBean.getPage_id())){
                    if(bqResultDataBean.getPage_id().equals(tempBookPage.getPageName())){
                        params.put("id", bqResultDataBean.getId());
                        params.put("userLocalId", bqResultDataBean.getUser_local_id());
                        position = 1;
                    }
                }
            }
        }
        // A new note gets a fresh 15-character local id.
        if(position == 0){
            params.put("userLocalId", generateRandomString(15));
        }
        // envType 0 selects testing, 1 selects staging, and any other value selects production.
        int envType2 = Constants.envType;
        String urlstr = "";
        if(envType2 == 0){
            urlstr = "http://testing.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }else if(envType2 == 1){
            urlstr = "https://staging.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }else{
            urlstr = "https://www.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }

        NsApi.addBq(urlstr, params, new TextHandler(this){
            @Override
            public void onSuccess(int statuscode, Header[] headers, String responseString) {
                super.onSuccess(statuscode, headers, responseString);
                Log.e("xxxdahshua", responseString);
                bqRedTip.setVisibility(View.VISIBLE);
                editText.setText("");
                Toast.makeText(AActivity.this, "添加便签成功", Toast.LENGTH_SHORT).show();
                // The note list is reloaded only after a successful save. After a failure the
                // typed text stays in the field.
                getQBlistByPage(false);
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, String errorString, Throwable throwable) {
                super.onFailure(statuscode, headers, errorString, throwable);
                Log.e("xxxdahshua", errorString + "");
                Toast.makeText(AActivity.this, "添加便签失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Uploads a follow-read result: score, audio URL and the read text for the given resource id.
     * Success and failure are both left to the base handler.
     */
    public void addGendu(String id, String content, RespVoiceRecord respVoiceRecord) {
        RequestParams params = new RequestParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("bookId", UniNseSDK.getInstance().getFilename());
        params.put("score", respVoiceRecord.getResult().getOverall());
        params.put("audio", respVoiceRecord.getAudioUrl());
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        params.put("resourceId", id);
        params.put("content", content);
        int envType2 = Constants.envType;
        String urlstr = "";
        if(envType2 == 0){
            urlstr = "http://testing.textbook.example/api/ebook/digital/follow_read/audio/save";
        }else if(envType2 == 1){
            urlstr = "https://staging.textbook.example/api/ebook/digital/follow_read/audio/save";
        }else{
            urlstr = "https://www.textbook.example/api/ebook/digital/follow_read/audio/save";
        }
        NsApi.addGendu(urlstr, params, new TextHandler(this){
            @Override
            public void onSuccess(int statuscode, Header[] headers, String responseString) {
                super.onSuccess(statuscode, headers, responseString);
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, String errorString, Throwable throwable) {
                super.onFailure(statuscode, headers, errorString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * The backgrounds are reassigned on every start so getBackground returns the animation-list
     * drawables. The casts fail if these resources are anything else.
     */
    private void startRecordWave() {
        mGdLeftIv.setVisibility(View.VISIBLE);
        mGdRightIv.setVisibility(View.VISIBLE);

        mGdLeftIv.setBackgroundResource(R.drawable.dynamic_anim_left_reverse_sdk);
        mGdRightIv.setBackgroundResource(R.drawable.dynamic_anim_right_reverse_sdk);
        drawableLeft = (AnimationDrawable) mGdLeftIv.getBackground();
        drawableLeft.start();
        drawableRight = (AnimationDrawable) mGdRightIv.getBackground();
        drawableRight.start();
    }

    /**
     * Converts the evaluation score into a star count and result image, then builds a VoiceRecord
     * from the result.
     */
    private void showGenduResult(RespVoiceRecord respVoiceRecord, String gendutext) {
        // Without a result, the view is reset and no stars or record are produced.
        if ((respVoiceRecord == null) || (respVoiceRecord.getResult() == null)) {
            refreshGenduView();
            return;
        }
        int overall = respVoiceRecord.getResult().getOverall();
        int pointCount = 0;
        // Score bands: 80 and above gives 5 stars, 60–79 gives 4, 45–59 gives 3, and 30–44 gives
        // 2. Anything lower, including negative values, gives 1. For example, 59 gives 3 stars.
        if (overall >= 80) {
            mResultIv.setImageResource(R.drawable.result_five);
            pointCount = 5;
        } else if ((overall < 80) && (overall >= 60)) {
            mResultIv.setImageResource(R.drawable.result_four);
            pointCount = 4;
        } else if ((overall < 60) && (overall >= 45)) {
            mResultIv.setImageResource(R.drawable.result_three);
            pointCount = 3;
        } else if ((overall < 45) && (overall >= 30)) {
            mResultIv.setImageResource(R.drawable.result_two);
            pointCount = 2;
        } else {
            mResultIv.setImageResource(R.drawable.result_one);
            pointCount = 1;
        }
        // The result image is set but kept INVISIBLE. It still takes up its layout space while the
        // stars carry the score.
        mResultIv.setVisibility(View.INVISIBLE);
        List<StarBean> starBeans = new ArrayList<>();
        // Every star is created filled, so the list length alone encodes the score.
        for (int i=0; i<pointCount; i++){
            starBeans.add(new StarBean(true));
        }
        genduStarAdapter.setStars(starBeans);
        genduStarAdapter.notifyDataSetChanged();
        starRv.setVisibility(View.VISIBLE);
        this.setRecordStatus(true);

        if (respVoiceRecord != null && respVoiceRecord.getResult() != null && respVoiceRecord.getResult().getWords() != null) {
            mColorGenduTitleTv.setVisibility(View.GONE);
            mColorGenduTitleTv.setVisibility(View.VISIBLE);
            mColorGenduTitleTv.setSentence(gendutext,this.gendutext);
        }

        // A new record replaces the previous one on every result. Its score is the same overall
        // value used for the stars.
        vr = new VoiceRecord();
        vr.setBookId(bookId);
        vr.setUnitName(respVoiceRecord.getRefText());
        vr.setUuid(cid);
        vr.setTitle("");
        vr.setType(StudyTypeEnum.SCENE.getCode());
        vr.setScore(respVoiceRecord.getResult().getOverall());
        vr.setPath(respVoiceRecord.getAudioUrl());
    }

    /**
     * Switches the top bar among continue-read, reread, single-read and none. Every branch also
     * closes follow-read. status must not be null. An unrecognised value changes nothing.
     */
    public void changeTopModuleStatus(String status) {
        if (status.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(true);

            // At most one of the continue-read and reread buttons ends up selected. The
            // follow-read button is deselected in every branch.
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);

            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            genduButton.setSelected(false);
            continueReadButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);

            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("none")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);

            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        }
    }


    /**
     * The adapter is given the new touch type before the broadcast, so it is already current when
     * receivers react.
     */
    private void tabChangeBroadCast() {
        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }
        // The action string must match the one the receivers register for exactly.
        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(this, intent);
    }

    /**
     * 释放定时器
     */
    public void cancelTimer() {
        // Progress is cleared and the speech engine stopped before the timer is dropped. The 200ms
        // sleep blocks the calling thread.
        try {
            circleProgressBar.setProgress(0);
            SdkXSoe.getInstance().stop();
            Thread.sleep(200);
            if (timer != null) {
                timer.cancel();
                // The field is nulled so a later call skips the cancel.
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelReReadTimer() {
        try {
            // This timer is cancelled but not nulled. CountDownTimer.cancel can be called again
            // without effect.
            if (reReadTimer != null) {
                reReadTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放跟读定时器
     */
    public void cancelGenduTimer() {
        // Nulling the field lets later checks tell that no follow-read countdown is pending.
        if (mGenduTimer != null) {
            mGenduTimer.cancel();
            mGenduTimer = null;
        }
    }
}
