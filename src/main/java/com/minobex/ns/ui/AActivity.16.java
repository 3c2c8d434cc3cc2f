package com.minobex.ns.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.alnora.soe.core.SOEEvaluationResult;

import com.alibaba.fastjson.JSON;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.ns.alice.xsoe.SdkXEvaluationParam;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.alice.xsoe.SdkXSoeCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeUserInfo;
import com.minobex.ns.bean.StarBean;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import app.adapter.GenduStarAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AActivity extends AppCompatActivity implements View.OnClickListener{
    public String cid;
    public String genduShowText;
    public String bookId;
    public RespVoiceRecord respVoiceRecord;
    public VoiceRecord vr;
    public String gendutext;
    public ImageView mRecordIv;
    public ImageView mResultIv;
    public SdkColorTextView mColorGenduTitleTv;
    public boolean isChanging = false;
    public WebView webView;
    public RecyclerView starRv;
    public GenduStarAdapter genduStarAdapter;
    public CountDownTimer mGenduTimer;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public CircleProgressBar circleProgressBar;
    public CountDownTimer timer;
    public AudioLoader audioLoader;
    public Timer mTimer;
    public TimerTask mTimerTask;
    public ViewPagerFixed mViewPager;
    public HashMap<String, Integer> pageIndexMap;

    public void startSoe(String sentence) {
        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            long maxTime = getGenduTime(genduShowText);
            // Ticks every 100 ms for the allowed reading time; onFinish fires when that time runs
            // out, whatever the evaluation result.
            timer = new CountDownTimer(maxTime, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Fraction of time left, scaled to 0..100 and inverted so the ring fills up.
                    // With maxTime 5000 and 2000 ms left, degree is 40 and progress is 60.
                    int degree = (int) (millisUntilFinished * 100 / maxTime);
                    circleProgressBar.setProgress(100 - degree);
                }

                @Override
                public void onFinish() {
                    showCenterWave();
                    cancelTimer();
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                }
            };
            timer.start();
            startRecordWave();
            NewKBStandantPointAudioManager.getInstance().setRecording(true);
            // The user id is turned into a string by prefixing it with "" before it is passed to
            // the SDK.
            SdkXSoe.getInstance().updateUserInfo(SdkXSoeUserInfo.with("" + UniNseSDK.getInstance().getId()));
            // Initial capacity 10 holds the five options below without resizing.
            HashMap<String, Object> param = new HashMap<>(10);
            param.put("forceRecord", true);
            param.put("needSoundIntensity", true);
            param.put("audioType", "mp3");
            param.put("needRequestParamsInResult", true);
            param.put("needAttachAudioUrlInResult", true);
            SdkXSoe.getInstance().start(this, SdkXEvaluationParam.with(sentence, 100, 4, 2, "", param, "3"), new SdkXSoeEvaluationCallback() {
                @Override
                public void success(String sessionId) {

                }

                @Override
                public void onEvaluationData(String result) {
                    // The recording flag is cleared as soon as any result arrives, before parsing,
                    // so it is reset even when the body is rejected below.
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                    if (result != null && (!result.contains("error") || !result.contains("errId"))) {
                        respVoiceRecord = JSON.parseObject(result, RespVoiceRecord.class);
                        addGendu(cid, result, respVoiceRecord);
                        if (respVoiceRecord.getResult() != null) {
                            // Map the overall score to a result badge and a star count
                            int starNum = 5;
                            // Score bands: 80 and up gives five stars, 60 to 79 four, 45 to 59
                            // three, 30 to 44 two, anything lower one. An overall of 72 shows
                            // result_four and four stars.
                            if (respVoiceRecord.getResult().getOverall() >= 80) {
                                mResultIv.setImageResource(R.drawable.result_five);
                            } else if (respVoiceRecord.getResult().getOverall() < 80 && respVoiceRecord.getResult().getOverall() >= 60) {
                                mResultIv.setImageResource(R.drawable.result_four);
                                starNum = 4;
                            } else if (respVoiceRecord.getResult().getOverall() < 60 && respVoiceRecord.getResult().getOverall() >= 45) {
                                mResultIv.setImageResource(R.drawable.result_three);
                                starNum = 3;
                            } else if (respVoiceRecord.getResult().getOverall() < 45 && respVoiceRecord.getResult().getOverall() >= 30) {
                                mResultIv.setImageResource(R.drawable.result_two);
                                starNum = 2;
                            } else {
                                mResultIv.setImageResource(R.drawable.result_one);
                                starNum = 1;
                            }
                            List<StarBean> list = new ArrayList<>();
                            for (int i = 0; i < starNum; i++) {
                                list.add(new StarBean(true));
                            }
                            genduStarAdapter.setData(list);
                            genduStarAdapter.notifyDataSetChanged();
                            // The stars stay hidden while the result badge shows. The 2 second
                            // timer below then hides the badge and reveals the stars.
                            starRv.setVisibility(View.INVISIBLE);
                            mRecordIv.setImageResource(R.drawable.record);
                            mGenduTimer = new CountDownTimer(2000, 100) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    mResultIv.setVisibility(View.INVISIBLE);
                                    starRv.setVisibility(View.VISIBLE);
                                    cancelGenduTimer();
                                }
                            };
                            mGenduTimer.start();

                            mColorGenduTitleTv.setVisibility(View.VISIBLE);
                            // The colored sentence is built from the raw result string together
                            // with gendutext.
                            mColorGenduTitleTv.setSentence(result, gendutext);

                            vr = new VoiceRecord();
                            vr.setBookId(bookId);
                            vr.setUnitName(respVoiceRecord.getRefText());
                            vr.setUuid(cid);
                            // The title holds the whole raw result string, not the reference text.
                            vr.setTitle(result);
                            vr.setType(StudyTypeEnum.SCENE.getCode());
                            vr.setScore(respVoiceRecord.getResult().getOverall());
                            vr.setPath(respVoiceRecord.getAudioUrl());
                        }
                        // These run for every accepted result, including one whose getResult is
                        // null, so the view and record button reset either way.
                        cancel();
                        setGenduView(0);
                        setRecordStatus(true);
                    }

                }

                @Override
                public void onVolumeChanged(int volume) {
                }


                @Override
                public void onEvaluationData(SOEEvaluationResult result) {

                }

                @SuppressLint("CheckResult")
                @Override
                public void error(SdkXSoeError e) {
                    // The message shows the SDK error description followed directly by its code.
                    Toast.makeText(AActivity.this, "error"+e.desc+e.code, Toast.LENGTH_SHORT).show();
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                }

            });
        } else {
            // Without microphone permission, no timer or recording starts.
            showPermissionDialog();
        }
    }

    public void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // While isChanging is true, no progress messages are sent, so the UI is not
                // updated during that time.
                if (isChanging) {
                    return;
                }
                // Skip the tick until a loader and its player exist.
                if (audioLoader == null || audioLoader.getMediaPlayer() == null) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                // Player calls can throw if the player is in the wrong state. Any exception just
                // skips this tick.
                try {
                    if (audioLoader.getMediaPlayer() != null) {
                        // A message is sent only while audio is playing, so a paused player leaves
                        // the last shown position in place.
                        if (audioLoader.getMediaPlayer().isPlaying()) {
                            bundle.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));
                            bundle.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));
                            // The raw position in milliseconds goes along with the formatted
                            // strings.
                            bundle.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        // Runs once right away and then every 500 ms on the Timer's own thread. The UI is updated
        // only through handler messages with what set to 1.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    public void stopReReadModule() {
        Toast.makeText(this, "已退出复读模式", Toast.LENGTH_SHORT).show();
        currentTouchTypeEnum = TouchTypeEnum.POINT;
        tabChangeBroadCast();
        hideModulePlayBar();
    }

    public void stopRecord() {
        SdkXSoe.getInstance().stop(new SdkXSoeCallback() {
            @Override
            public void success(String data) {

            }

            @Override
            public void error(SdkXSoeError e) {

            }
        });
    }
    public class Mobile {
        /**
         * The private constructor means only AActivity can create the object exposed to
         * JavaScript.
         */
        private Mobile() {
        }

        @JavascriptInterface
        public void onGetWebContentHeight(String message, final int height) {
            // JavascriptInterface methods are called on the WebView's bridge thread, not the UI
            // thread, so the layout change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The WebView takes the full screen width and the height reported by the page,
                    // so it grows to fit its content.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(XDensityUtils.getScreenWidth(),
                            height);
                    webView.setLayoutParams(p);
                }
            });
        }

    }

    public void saveModuleName() {

    }

    public void toPos(String title) {
        // A null or empty map means no pages are indexed yet, so nothing moves.
        if (pageIndexMap == null || pageIndexMap.size() <= 0) {
            return;
        }
        // Unknown titles leave the current page unchanged.
        if (pageIndexMap.containsKey(title)) {
            int index = pageIndexMap.get(title);
            mViewPager.setCurrentItem(index);
        }

    }


    public void updataWordModule() {
        createDownLoadTask();
    }

    private RespBookCatalog getCurrentCatelog(String unitId, String catalogId) {
        return null;
    }

}
