/*
 * Drives a scene-dialogue study screen: a video plays the conversation while a list shows its
 * sentences, and the learner either reads lines aloud for speech evaluation or previews the
 * dialogue with their own recordings. Player progress callbacks scan the sentence timings and
 * pause the video at each line the learner must speak. startTimer then either starts a countdown
 * with an evaluation session or plays the stored recording, and gotoNext seeks to the following
 * sentence and resumes. The music stream is muted around these seeks and restored from a saved
 * level that saveSound and isSetVolumeSilence keep track of. Mode flags such as isPrev, needGonext
 * and the buttons' selected states are shared by click handlers, player callbacks and delayed
 * runnables, and each entry point sets them before it starts or seeks the video.
 */
package com.minobex.ns.ui.study.ui.scene;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.animation.PlayerAdapter;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.animation.PlayerFragment;
import com.minobex.ns.ui.study.ui.animation.player.MinobexPlayer;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XmlUtils;
import com.minobex.ns.utils.permission.PermissionFail;
import com.minobex.ns.utils.permission.PermissionSuccess;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.BetterRecyclerView;
import com.minobex.ns.widget.dialog.NsDialogHelp;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.callback.UniTestSoeEvaluationCallback;
import com.alnora.unitest.model.UniTestEvaluationParam;
import com.alnora.unitest.model.UniTestSoeError;
import com.alnora.unitest.soe.UniSoe;

import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;

import app.tracker.api.click.ClickTrackAgent;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Shared state: currentIndex is the sentence being spoken or played, progressPosition is where
 * onProgressListener resumes scanning, and roleIndex from the superclass picks one role, with -1
 * meaning no sentence is skipped by role.
 */
public class SPlayerFragment extends PlayerFragment {

    public TextView tvSpeak, tvPrev, tvTranslate, tvCancel, tvRecord;
    public RelativeLayout rlSpeak;
    public CircleProgressBar circleProgressBar;
    public int currentIndex = 0;//当前播放的章节
    public CountDownTimer timer;
    /**
     * Set to the inverse of speak's isSpeak; when false, an evaluation result closes the panel
     * instead of advancing to the next sentence.
     */
    public boolean needGonext = true;//true：人机对话模式
    public boolean isPrev = false;//是否是预览对话模式
    public boolean isAllCharactersPlay = false;//是否是全部人物发音
    public boolean isAloneCharactersPlay = false;//是否是单个人物发音
    /**
     * Reset to -1 by resetSeekToLengthPre, which also clears the superclass's own copy.
     */
    public long seekToLengthPre = -1;
    public AudioManager audioManager;
    /**
     * Becomes true only when a list item is tapped outside preview; speak and previewConversation
     * clear it.
     */
    public boolean isItemClick = false;
    /**
     * Cache behind getCharacterPosition(); stays -1 until a sentence of the current role is found
     * and otherwise keeps its last value.
     */
    public int getCharacterPosition = -1;
    /**
     * Lets the hint about cancelling the preview appear only on the first preview in this fragment
     * instance.
     */
    public boolean isPreviewFirst = true;
    public AudioLoader audioLoader;

    @Override
    public boolean autoPlay() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_scene_player;
    }

    /**
     * Countdown length in ms, rebuilt by setMillisInFutureLength from the sentence's word count.
     */
    public long millisInFuture = 10000;//控制录音的时间
    /**
     * Float copy so onTick divides in floating point; with longs alone 7500 / 10000 would give 0
     * instead of 0.75.
     */
    public float millisInFuturef = 10000f;//控制显示录音的时间
    /**
     * Level to restore after muting; also persisted under the "currentVolume" preference key.
     */
    public int currentVolume;//音量的伪静音

    /**
     * 设置倒计时的范围
     */
    public void setMillisInFutureLength(String text) {
        // Words are counted as spaces plus one: "Nice to meet you" has 3 spaces, so 4 words and a
        // 10 s window; 16 to 30 words give 20 s, and more give 30 s. A null text keeps the
        // previous length, but the timer is still rebuilt.
        if (text != null) {
            int length = XmlUtils.getSpaceCount(text) + 1;
            if (length <= 15) {
                // 时间为10s
                millisInFuture = 10 * 1000;
                millisInFuturef = 10 * 1000f;
            } else if (length <= 30) {
                // 时间为20s
                millisInFuture = 20 * 1000;
                millisInFuturef = 20 * 1000f;
            } else if (length > 30) {
                // 时间为30s
                millisInFuture = 30 * 1000;
                millisInFuturef = 30 * 1000f;
            }
        }
        // CountDownTimer takes its duration only in its constructor, so a new timer is built
        // whenever the length may have changed.
        setCountDownTimer();
    }

    @Override
    public void initWidget(View root) {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        recyclerView = (BetterRecyclerView) root.findViewById(R.id.recyclerView);
        jzvdStd = (MinobexPlayer) root.findViewById(R.id.videoplayer);
        tvSpeak = root.findViewById(R.id.tv_speak);
        tvPrev = root.findViewById(R.id.tv_prev);
        tvTranslate = root.findViewById(R.id.tv_translate);
        tvRecord = root.findViewById(R.id.tv_record);
        rlSpeak = root.findViewById(R.id.rl_speak);
        circleProgressBar = root.findViewById(R.id.cp_progress);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvSpeak.setOnClickListener(this);
        tvPrev.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        circleProgressBar.setOnClickListener(this);
        adapter = new PlayerAdapter(mContext, this, 0);
        adapter.setOnItemClickListener(this);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollListener(new RecyclerViewListener());
        recyclerView.setAdapter(adapter);
        // One loader plays both preview recordings and tapped recordings; audioPause stops it and
        // onDestroy releases it.
        audioLoader = new AudioLoader();
        // A timer must exist before any startTimer call, since that method calls timer.start()
        // without a null check.
        setCountDownTimer();
        // Registered through the Jzvd class rather than on jzvdStd; for event type 6 it stops the
        // countdown, evaluation and video and hides the speaking panel.
        Jzvd.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                if (type == 6) {
                    cancel();
                    rlSpeak.setVisibility(View.GONE);
                }
            }
        });
        // For player states 1 and 2 the selected recording is cleared and recording playback
        // stops, so it does not overlap the video.
        jzvdStd.setVideoStateInterface(new MinobexPlayer.VideoStateListener() {
            @Override
            public void VideoState(int videoState) {
                if (videoState == 1 || videoState == 2) {
                    notifyAudio();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reading aloud is refused offline; otherwise the scan restarts from sentence 0 and the
        // microphone permission is checked before speakMy runs.
        if (v.getId() == R.id.tv_speak) {//朗读
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, R.string.tip_no_internet);
                return;
            }
            isPrev = false;//非预览对话模式
            resertProgressPosition();
            progressPosition = 0;
            ///朗读
            requestRecordaudio();
        } else if (v.getId() == R.id.tv_prev) {//预览对话
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, R.string.tip_no_internet);
                return;
            }
            previewConversation();


        } else if (v.getId() == R.id.tv_translate) {//翻译
            cancelTimer();
            if (tvSpeak != null) {
                tvSpeak.setSelected(false);
            }
            if (tvTranslate != null && tvTranslate.isSelected()) {
                tvTranslate.setSelected(false);
            } else {
                tvTranslate.setSelected(true);
            }
            if (tvRecord != null) {
                tvRecord.setSelected(false);
            }
            if (tvTranslate != null) {
                translate(tvTranslate.isSelected());
            }
        } else if (v.getId() == R.id.tv_record) {//录制
            // Leaves preview and cancels all playback before opening the recording page; onResume
            // deselects tvRecord when the user comes back.
            cancelPreviewConversation();
            if (tvSpeak != null) {
                tvSpeak.setSelected(false);
            }
            if (tvPrev != null) {
                tvPrev.setSelected(false);
            }
            if (tvRecord != null) {
                tvRecord.setSelected(true);
            }
            cancel();
            record();
        } else if (v.getId() == R.id.tv_cancel) {
            if (tvSpeak != null) {
                tvSpeak.setSelected(false);
            }
            isAutoFullscreen = true;
            if (rlSpeak != null) {
                rlSpeak.setVisibility(View.GONE);
            }
            cancel();
            playType = "";
            resetToRecycleView();
        } else if (v.getId() == R.id.cp_progress) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext.getApplicationContext(), R.string.tip_no_internet);
                return;
            }
            // The ring works as a "next" button on any sentence after the first, or on the first
            // once the countdown reaches 5%, which is 500 ms into a 10 s window.
            if (currentIndex != 0 || circleProgressBar.getProgress() >= 5) {
                //点击下一步播放对话
                if (needGonext) {
                    gotoNext(currentIndex, true);
                } else {
                    cancelTimer();
                    if (rlSpeak != null) {
                        rlSpeak.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Sets every sentence's view flag and redraws; does nothing when no data is loaded or the list
     * is empty.
     */
    private void translate(boolean isShow) {//文本内容
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
                bean.setView(isShow);
            }
            adapter.notifyMyDataSetChanged();
        }
    }

    /**
     * Reads respBookCatalog's title without a null check, so catalog data must be loaded before
     * the record button is used.
     */
    private void record() {
        Bundle args = new Bundle();
        args.putString("roleName", roleName);
        args.putString("bookId", bookId);
        args.putString("unitName", respBookCatalog.getTitle());
        args.putSerializable("studyType", StudyTypeEnum.SCENE);
        UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.VOICE_RECORD, args);
    }

    /**
     * Stops the countdown and evaluator, releases the video, cancels the evaluator session and
     * drops preview mode with its player chrome.
     */
    private void cancel() {
        cancelTimer();
        if (jzvdStd != null) {
            jzvdStd.release();
        }
        if (mContext != null) {
            UniSoe.getInstance().cancel();
        }
        isPrev = false;
        if (tvPrev != null && tvPrev.isSelected()) {
            tvPrev.setSelected(false);
        }
        cancelPreviewConversation();
    }

    @Override
    public void onItemClick(View view, int level, long uuid) {
        // Volume is restored first in case a dialogue step left the stream muted; taps are ignored
        // while previewing.
        saveSound();
        if (!isPrev) {//非预览模式
            isItemClick = true;
            jzvdStd.setAudioLoader(false);//单击文段播放
            resetSeekToLengthPre();
            notifyAudio();
            super.onItemClick(view, level, uuid);
        }
    }

    /**
     * Toggles tvSpeak, turning auto fullscreen off when selecting; either way full read-aloud
     * restarts from sentence 0 through speak(0, false).
     */
    private void speakMy() {
        saveSound();
        if (tvSpeak.isSelected()) {
            tvSpeak.setSelected(false);
            isAutoFullscreen = true;
        } else {
            tvSpeak.setSelected(true);
            isAutoFullscreen = false;
        }
        cancelPreviewConversation();
        tvPrev.setSelected(false);
        tvRecord.setSelected(false);
        speak(0, false);
    }

    /**
     * The annotation ties this method to request code RC_EXTERNAL_RECORD; showPermissionDialog
     * requests with the literal 1, which has to stay equal to it, as do the codes on the fail and
     * success handlers.
     */
    @AfterPermissionGranted(RC_EXTERNAL_RECORD)
    public void requestRecordaudio() {
        if (PermissionUtil.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {///RECORD_AUDIO
            speakMy();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Both constants are 1; the same value is written out literally in showPermissionDialog.
     */
    public final int RC_EXTERNAL_RECORD = 1;
    public final int RECORD_AUDIO = 1;

    @Override
    public void speak(final int position, boolean isSpeak) {//根据滑动的章节，播放例句中的文本
        isItemClick = false;
        playType = "read_aloud_position";
        jzvdStd.setAudioLoader(false);
        resetSeekToLengthPre();
        this.needGonext = !isSpeak;
        NsData.initSkEgn(mContext);
        if (isSpeak) {
            cancelTimer();
            if (jzvdStd != null) {
                jzvdStd.pause();
            }
            currentIndex = position;
            rlSpeak.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            startTimer();
        } else {
            currentIndex = 0;
            rlSpeak.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            // Giving the panel a listener makes it clickable, so taps on it are tracked and do not
            // fall through to views beneath.
            rlSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTrackAgent.trackClick(view);
                }
            });
            circleProgressBar.setStatus(CircleProgressBar.Status.OnlyLoading);
            // Clearing the stored seek makes startVideo begin from the very start of the video.
            jzvdStd.seekToInAdvance=0;
            jzvdStd.startVideo();
            seekToRecycleView(0);
        }
    }


    public boolean isOnRationaleDenied = false;

    @PermissionFail(requestCode = RC_EXTERNAL_RECORD)
    private void grantPersmissionFail() {
        Dialog dialog = NsDialogHelp.dialog(mContext, "温馨提示", "使用此功能，需要开启录音权限！", "去开启", "取消", new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                getAppDetailSettingIntent(mContext);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(layoutParams);
    }

    @PermissionSuccess(requestCode = RC_EXTERNAL_RECORD)
    private void grantPermissionSuccess() {
    }

    /**
     * 获取应用详情页面intent
     */
    private void getAppDetailSettingIntent(Context context) {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the standard application details screen for this package; the other
        // branch targets the older settings activity with the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        startActivity(localIntent);

    }

    /**
     * Index -1 means no recording is selected, which stops the item's playback animation before
     * the loader stops.
     */
    public void notifyAudio() {//暂停响铃
        if (adapter != null) {
            adapter.setSelectRecordPlayIndex(-1);
            adapter.notifyMyDataSetChanged();
        }
        audioPause();
    }

    @Override
    public void onProgressListener(long position) {//播放进度的监听
        // Snapshot taken before setAllPlayStreamVolume clears isAllCharactersPlay, so this tick
        // still knows the video was resumed for the learner's own sentence.
        isAllCharactersPlayItem = isAllCharactersPlay;
        setAllPlayStreamVolume();
        setAlonePlayStreamVolume();
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            // After a seek or resume the superclass handles this tick; isSeekTo is cleared here,
            // while isRusumePlay stays as gotoNext set it.
            if (isSeekTo || isRusumePlay) {
                super.onProgressListener(position);
                isSeekTo = false;
            }
            // In all-roles read-aloud after the first sentence, the pause points come from
            // gotoNext rather than from this scan.
            if (roleIndex == -1 && currentIndex > 0 && tvSpeak.isSelected()) {//人机对话，当前对话播放完毕
                return;
            }
            // setAllPlayStreamVolume has just paused the video inside the learner's sentence;
            // moving progressPosition past it keeps the scan from matching it again, e.g.
            // currentIndex 3 makes the scan start at 4.
            if (isAllCharactersPlayItem) {
                progressPosition = currentIndex + 1;
                return;
            }
            if (jzvdStd.currentState != 3) {
                return;
            }
            // Scanning starts at progressPosition, so sentences already handled are never matched
            // twice.
            for (int i = progressPosition; i < respVideoWords.getSentenceList().size(); i++) {
                RespVideoWords.SentenceListBean bean = respVideoWords.getSentenceList().get(i);
                // The match window opens mtime ms early: with mtime 300, a sentence at 5000–7000
                // ms matches from 4700 up to just before 7000.
                if (position >= bean.getStartDuration() - mtime && position < bean.getEndDuration()) {
                    // 其他角色的句子跳过
                    if (roleIndex > -1 && !StringUtils.equals(bean.getRoleId(), roleIndex + "")) {
                        continue;
                    }
                    // The video is paused only while the speaking panel is visible or preview is
                    // selected; otherwise the first matching sentence just ends the tick.
                    if (jzvdStd.currentState == 3 && (rlSpeak.getVisibility() == View.VISIBLE || tvPrev.isSelected())) {
                        currentIndex = i;
                        // Next scan starts after this sentence, and the seek/resume flags make the
                        // following tick go through the superclass first.
                        progressPosition = i + 1;
                        isSeekTo = true;
                        isRusumePlay = true;
                        if (jzvdStd != null) {
                            jzvdStd.pause();
                        }
                        startTimer();
                    }
                    return;
                }
            }
        }

    }

    public boolean isAllCharactersPlayItem = false;
    public int progressPosition = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded to PermissionUtil; any exception it throws is dropped.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
        }
    }

    public void audioPause() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
    }

    public void videoPause() {
        if (jzvdStd != null && jzvdStd.currentState != 5) {
            jzvdStd.pause();
        }
    }

    /**
     * Restores the normal player chrome, the reverse of what previewConversation sets on entering
     * preview.
     */
    public void cancelPreviewConversation() {
        if (jzvdStd != null) {
            jzvdStd.setForbidFullScreen(false);
            jzvdStd.setBottomProgressBar(true);
            jzvdStd.setFullscreenBackground(false);
        }
        if (tvPrev != null) {
            tvPrev.setSelected(false);
        }
        isPrev = false;
    }

    /**
     * Returns the last index whose roleId equals roleIndex as text: with roleIndex 1 and roles
     * 0,1,0,1 it gives 3. With no match the cached value is returned, initially -1.
     */
    public int getCharacterPosition() {

        for (int i = 0; i < respVideoWords.getSentenceList().size(); i++) {
            if (StringUtils.equals(respVideoWords.getSentenceList().get(i).getRoleId(), roleIndex + "")) {
                getCharacterPosition = i;
            }
        }
        return getCharacterPosition;
    }

    /**
     * Resets the ring to 0 and stops the evaluator, waits 200 ms, then cancels the countdown;
     * exceptions are only printed.
     */
    public void cancelTimer() {
        try {
            circleProgressBar.setProgress(0);
            UniSoe.getInstance().stop();
            Thread.sleep(200);
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs loaded sentences and a valid currentIndex; sizes the countdown from the sentence text
     * and scrolls the list to it.
     */
    public void startTimer() {
        String netText = respVideoWords.getSentenceList().get(currentIndex).getNetText();
        setMillisInFutureLength(netText);
        seekToRecycleViewByIndex(currentIndex);
        // Preview has no countdown or evaluation: the player is switched to audio-loader mode and
        // the learner's saved recording for this sentence starts after 1 s.
        if (tvPrev.isSelected()) {
            jzvdStd.setAudioLoader(true);//预览播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayAudio();
                }
            }, 1000);
        } else {
            // Read mode runs the countdown alongside an evaluation session, with loading shown
            // until error or success arrives.
            timer.start();
            try {
                SimpleToast.show("请朗读");
                UniTestEvaluationParam param = UniTestEvaluationParam.with(netText, 100, 4);
                showLoading();
                UniTest.soe().start((Activity) mContext, param, new UniTestSoeEvaluationCallback() {
                    @Override
                    public void error(UniTestSoeError error) {
                        super.error(error);
                        Log.e("soe_data", error.desc);
                        hideLoading();
                    }

                    @Override
                    public void onEvaluationData(String data) {
                        Log.e("soe_data", data);
                        // Data that is null or contains both "error" and "errId" is skipped: no
                        // score is stored and nothing advances.
                        if (data == null || (data.contains("error") && data.contains("errId"))) {
                            return;
                        }
                        RespVoiceRecord respRecord = JSON.parseObject(data, RespVoiceRecord.class);
                        // Score, file path and word results are kept on the sentence, which
                        // isRrecordComplete and preview playback read later.
                        if (respRecord.getResult() != null) {
                            RespVideoWords.SentenceListBean bean = respVideoWords.getSentenceList().get(currentIndex);
                            bean.setScore(respRecord.getResult().getOverall());
                            bean.setRecordFilePath(respRecord.getRecordLocalPath());
                            bean.setWords(respRecord.getResult().getWords());
                            bean.setHasResult(true);
                            adapter.notifyItemChanged(currentIndex);
                            // The stored record changes only if one already exists for this book,
                            // unit, SCENE type and sentence uuid and the new overall score beats
                            // it: stored 60 and new 75 updates, new 50 keeps 60. No row is
                            // inserted here.
                            VoiceRecord voiceRecord = DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(), StudyTypeEnum.SCENE.getCode(), bean.getUuid());
                            if (voiceRecord != null && respRecord.getResult().getOverall() > voiceRecord.getScore()) {
                                voiceRecord.setScore(respRecord.getResult().getOverall());
                                voiceRecord.setPath(respRecord.getRecordLocalPath());
                                DBManager.get().getVoiceRecordDao().update(voiceRecord);
                            }
                        }
                        if (needGonext) {
                            gotoNext(currentIndex, false);
                        } else {
                            rlSpeak.setVisibility(View.GONE);
                            cancel();
                        }
                    }

                    @Override
                    public void success(String result) {
                        super.success(result);
                        hideLoading();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without isUser, moves from position to position + 1 by seeking and resuming after a delay;
     * any exception resumes the video and hides the panel.
     */
    public void gotoNext(int position, boolean isUser) {
        try {
            if (isUser) {//点击了
                cancelTimer();
            } else {
                // All-sentence branch: every line belongs to the learner.
                if (roleIndex == -1) //人机对话
                {
                    currentIndex = position + 1;
                    // Past the last sentence: seek to its end plus mStartTime and, 700 ms later,
                    // resume without muting, hide the panel and leave preview and read-aloud
                    // modes.
                    if (currentIndex > adapter.getCount() - 1) {
                        isSeekTo = true;
                        seekToPlayer(respVideoWords.getSentenceList().get(currentIndex - 1).getEndDuration() + mStartTime);
                        jzvdStd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetSeekToLengthPre();
                                isRusumePlay = false;
                                jzvdStd.Resume();
                                rlSpeak.setVisibility(View.GONE);
                                if (isPrev) {
                                    cancelPreviewConversation();
                                }
                                if (tvSpeak.isSelected()) {
                                    tvSpeak.setSelected(false);
                                }
                            }
                        }, 700);//恢复播放
                    } else {
                        // Otherwise seek to the next sentence's start and, after 500 ms, save and
                        // mute the volume, mark isAllCharactersPlay and resume; the first progress
                        // tick then pauses the video and restores volume 100 ms later while
                        // startTimer runs.
                        isSeekTo = true;
                        seekToPlayer(respVideoWords.getSentenceList().get(currentIndex).getStartDuration());
                        jzvdStd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int currentVolume1 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                // Saving is skipped while already muted, so a 0 never overwrites
                                // the saved level.
                                if (!isSetVolumeSilence) {
                                    SharedPreferencesUtils.setInt(mContext, "currentVolume", currentVolume1);
                                    currentVolume = currentVolume1;
                                }
                                setPlayStreamVolume(0);
                                isAllCharactersPlay = true;
                                isRusumePlay = false;
                                jzvdStd.Resume();
                                startTimer();
                            }
                        }, 500);//恢复音视频，播放声音
                    }
                } else {
                    // Single-role branch: other roles' lines are played and only this role's lines
                    // are spoken.
                    currentIndex = position + 1;
                    long seekToLength = 0;
                    int size = respVideoWords.getSentenceList().size();
                    if (currentIndex < size) {
                        RespVideoWords.SentenceListBean bean = respVideoWords.getSentenceList().get(currentIndex);
                        // Lead offset: sentences shorter than 500 ms get 30 ms, others 300 ms; a
                        // line at 1200–1600 ms (400 ms) gives 30, so the seek lands at 1230.
                        if ((bean.getEndDuration() - bean.getStartDuration()) < 500) {
                            mStartTime = 30;
                            mtime = 30;
                        } else {
                            mStartTime = 300;
                            mtime = 300;
                        }
                    }

                    if (currentIndex <= adapter.getCount() - 1) {
                        seekToLength = respVideoWords.getSentenceList().get(currentIndex).getStartDuration() + mStartTime;
                    }
                    // Past the end, the seek goes to the end of the sentence at position plus the
                    // offset left from earlier, since no next sentence exists to size it.
                    if (currentIndex > adapter.getCount() - 1) {
                        resetSeekToLengthPre();
                        seekToLength = respVideoWords.getSentenceList().get(position).getEndDuration() + mStartTime;
                    }
                    // Once position reaches the role's last sentence, the read-aloud button is
                    // deselected.
                    if (position >= getCharacterPosition()) {
                        if (tvSpeak.isSelected()) {
                            tvSpeak.setSelected(false);
                        }
                    }
                    isSeekTo = true;
                    seekToPlayer(seekToLength);
                    // Copied so the runnable checks the index as it was when scheduled.
                    int position1 = currentIndex;
                    jzvdStd.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            int currentVolume1 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (!isSetVolumeSilence) {
                                SharedPreferencesUtils.setInt(mContext, "currentVolume", currentVolume1);
                                currentVolume = currentVolume1;
                            }
                            setPlayStreamVolume(0);
                            // If the next sentence is missing or belongs to another role, the
                            // video resumes with isAloneCharactersPlay, so the next tick restores
                            // the volume after 100 ms and the line plays audibly; the scan later
                            // pauses at the role's next line. Otherwise the learner's own line
                            // starts muted with startTimer, as in the all-sentence branch.
                            if (position1 >= size || !StringUtils.equals(respVideoWords.getSentenceList().get(position1).getRoleId(), roleIndex + "")) {
                                isRusumePlay = true;
                                isAloneCharactersPlay = true;
                                jzvdStd.Resume();
                                return;
                            }
                            isRusumePlay = false;
                            isAllCharactersPlay = true;
                            jzvdStd.Resume();
                            startTimer();
                        }
                    }, 200);//恢复音视频，播放声音
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jzvdStd.Resume();
            rlSpeak.setVisibility(View.GONE);
        }
    }

    public void setCountDownTimer() {
        // Ticks every 100 ms and shows elapsed percentage: a 30 s window with 12000 ms left gives
        // p = 40 and a ring at 60. At the end cancelTimer resets the ring and stops the evaluator.
        timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int p = (int) ((millisUntilFinished / millisInFuturef) * 100);
                int pp = 100 - p;
                circleProgressBar.setProgress(pp);
            }

            @Override
            public void onFinish() {
                cancelTimer();
            }
        };
    }


    public void startPlayAudio() {//播放录音
        // Pending volume restores run first, since gotoNext muted the stream before resuming.
        setAllPlayStreamVolume();
        setAlonePlayStreamVolume();
        // When the recording ends, audio-loader mode is cleared and gotoNext advances 500 ms
        // later, which chains the preview sentence by sentence.
        audioLoader.play(respVideoWords.getSentenceList().get(currentIndex).getRecordFilePath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                jzvdStd.setAudioLoader(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoNext(currentIndex, false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void playRecord(int currentPosition, final TextView tvStatus) {
        adapter.notifyMyDataSetChanged();
        super.playRecord(currentPosition, tvStatus);
        // Plays the tapped sentence's recording by currentPosition, independent of currentIndex.
        audioLoader.play(respVideoWords.getSentenceList().get(currentPosition).getRecordFilePath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                adapter.setSelectRecordPlayIndex(-1);//停止动画
                adapter.notifyMyDataSetChanged();
            }
        });

    }

    /**
     * 预览对话
     */
    public void previewConversation() {
        // Acts as a toggle: the first press enters preview, a press while previewing leaves it.
        saveSound();
        if (!isPrev) {
            // The same no-internet tip is shown when the sentence data has not loaded.
            if (!NetworkUtils.isNetworkConnected(getContext()) || respVideoWords == null) {
                SimpleToast.show(getContext(), R.string.tip_no_internet);
                return;
            }
            // Every sentence the learner must speak needs a score before preview can start.
            if (!isRrecordComplete()) {

                SimpleToast.show( "请先完成对话");
                return;
            }
            playType = "preview_conversation_position";
            isItemClick = false;
            if (jzvdStd != null) {
                jzvdStd.setAudioLoader(false);
            }
            isPrev = true;
            if (tvSpeak != null) {
                tvSpeak.setSelected(false);
            }
            if (tvPrev != null) {
                tvPrev.setSelected(true);
            }
            isAutoFullscreen = false;
            if (tvRecord != null) {
                tvRecord.setSelected(false);
            }
            // Preview forbids fullscreen, hides the bottom progress bar and uses the fullscreen
            // background.
            if (jzvdStd != null) {
                jzvdStd.setForbidFullScreen(true);
                jzvdStd.setBottomProgressBar(false);
                jzvdStd.setFullscreenBackground(true);
            }
            prev();
            if (isPreviewFirst) {
                SimpleToast.show("再次点击可取消预览对话");
                isPreviewFirst = false;
            }
        } else {
            // Leaving preview restores the player chrome and stops all playback.
            if (jzvdStd != null) {
                jzvdStd.setForbidFullScreen(false);
                jzvdStd.setBottomProgressBar(true);
                jzvdStd.setFullscreenBackground(false);
            }
            tvPrev.setSelected(false);
            isAutoFullscreen = true;
            cancel();
            isPrev = false;
            playType = "";
        }
        // Both branches restart scanning from sentence 0.
        resertProgressPosition();
        progressPosition = 0;
    }

    /**
     * 是否录制完成;
     */
    public boolean isRrecordComplete() {
        // With roleIndex -1 every sentence needs a score; otherwise only the role's lines, e.g.
        // role 1 with scores on all role-1 lines returns true. An empty list returns true.
        if (roleIndex == -1) {
            for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
                if (bean.getScore() == null) {
                    return false;
                }
            }
        } else {
            for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
                if (StringUtils.equals(bean.getRoleId(), roleIndex + "")) {
                    if (bean.getScore() == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Restarts the video from 0 with currentIndex 0; because tvPrev is selected,
     * onProgressListener pauses at each matching sentence and startTimer plays its recording.
     */
    private void prev() {//预览对话
        resetSeekToLengthPre();
        currentIndex = 0;
        jzvdStd.seekToInAdvance=0;
        jzvdStd.startVideo();
        seekToRecycleView(0);
    }

    @Override
    public void resetSeekToLengthPre() {
        seekToLengthPre = -1;
        super.resetSeekToLengthPre();
    }

    /**
     * After a resume for another role's line, restores the saved volume 100 ms later and clears
     * the flag, so it runs once per resume.
     */
    public void setAlonePlayStreamVolume() {//单个人物
        if (isAloneCharactersPlay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAloneCharactersPlay = false;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);//恢复音量

                }
            }, 100);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The record page opened by record() returns here, so its button is deselected.
        if (tvRecord != null && tvRecord.isSelected()) {
            tvRecord.setSelected(false);
        }
    }

    /**
     * Pauses the video at once and restores the volume 100 ms later; the flag is cleared
     * immediately so later ticks do not pause again.
     */
    public void setAllPlayStreamVolume() {//全部人物
        if (isAllCharactersPlay) {
            jzvdStd.pause();
            isAllCharactersPlay = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPlayStreamVolume(currentVolume);

                }
            }, 100);
        }

    }

    /**
     * Saves any audible level; if the stream is at 0 because this fragment muted it, the saved
     * level is restored instead. Example: 7 is saved, gotoNext mutes, then saveSound reads 0 and
     * sets 7 back. A 0 not set by this fragment is left alone.
     */
    public void saveSound() {//记录音量
        int currentVolume1 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume1 > 0) {
            SharedPreferencesUtils.setInt(mContext, "currentVolume", currentVolume1);
            currentVolume = currentVolume1;
        } else {
            if (isSetVolumeSilence) {
                // Falls back to the 0 just read when nothing was stored.
                currentVolume1 = SharedPreferencesUtils.getInt(mContext, "currentVolume", currentVolume1);
                currentVolume = currentVolume1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume1, AudioManager.FLAG_PLAY_SOUND);//恢复音量
            }
        }
    }

    public boolean isSetVolumeSilence = false;

    /**
     * The flag records whether this fragment's last volume change was a mute; gotoNext and
     * saveSound read it.
     */
    public void setPlayStreamVolume(int currentVolume) {//对话发音录制
        if (currentVolume == 0) {
            isSetVolumeSilence = true;
        } else {
            isSetVolumeSilence = false;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);//恢复音量
    }

    @Override
    public void onDestroy() {
        // Volume is restored before teardown, so leaving the screen mid-dialogue does not leave
        // the stream muted.
        saveSound();
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (audioLoader != null) {
            audioLoader.stopAndRelease();
        }
    }

    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("使用此功能，需要开启录音权限！");

        builder.setPositiveButton("立即开启", (dialogInterface, i) -> {
            // Requests RECORD_AUDIO with code 1, matching RC_EXTERNAL_RECORD so the annotated
            // handlers line up.
            PermissionUtil.needPermission(this, 1, Manifest.permission.RECORD_AUDIO);
            dialogInterface.dismiss();
        });

        builder.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());


        builder.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // Width is changed after show(), stretching the dialog to the display width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(layoutParams);
    }
}
