package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.TLog;

import app.tracker.api.click.ClickTrackAgent;

// This file is part of a larger class. It holds the fragment's view setup in
// initWidget and the back-press handling, and uses the members listed below
// that are declared in the other parts.
// Used here, declared in other parts:
//   public final BroadcastReceiver mReceiver
//   private void getMyRes()
//   private boolean showLanguage(String s)
//   public void hideModulePlayBar()
//   public void initData()
//   public void onTouchLearnBackPressed()
public class TouchLearnViewPageFragment extends BaseFragment {

    public String bookId;
    public String groupName;

    public ViewPagerFixed mViewPager;
    public View touchVpRoot;
    public EmptyLayout mErrorLayout;
    public TextView title, tvPoint, tvTranslate, tvKeyworkds, tvLanguage;
    public LinearLayout touchPlayBarView;
    public TextView currentTimeTv, endTimerTv;
    public ImageView playAndPauseIv, playerbarAudioSpeedIv, closePbIv;
    public ImageView mTopTipContinueReadIv, mTopTipReReadIv, mTopTipSingleReadIv, mTopTipTranslateIv;
    public TextView mTouchModuleTv, mTouchCotinueReadTv, mTouchReReadTv,
            mTouchSingleReadTv, mTouchTopTranslateTv, mTouchSettingTv;
    public SeekBar mPlayBarSeekBar;

    public ImageButton ivBack;

    public LocalBroadcastManager localBroadcastManager;
    public RelativeLayout moduleTouchPlayBarView;
    public ImageView modulelayAndPauseIv, moduleClosePbIv;

    public RelativeLayout guideRv, dguideRv;
    public ImageView guideIv;

    public Button tryAgainRefleshBtn;
    public LinearLayout tryagainLL;

    public RelativeLayout continueReadLL, reReadLL, singleReadLL, translateLL;
    public ImageButton continueReadButton, reReadButton, singleReadButton, translateButton, moduleButton, settingButton;
    public TextView tvReReadTitleTip;

    public boolean isFirstDownLoad = false;

    /**
     * Two paths to the same sort-file download. When isFirstActiveGet is true the download always
     * starts. Otherwise it starts only when DlManager reports the file for bookId as not yet
     * downloaded. The method is synchronized, so concurrent callers on this fragment run one at a
     * time.
     */
    public synchronized void initSortData(boolean isFirstActiveGet) {

        if (isFirstActiveGet) {
            // bookId is copied into a local before the async call, so the callback logs the book
            // that was requested even if the field is reassigned before the download finishes.
            String bookIdd = bookId;
            NsData.downLoadTouchSortResObjZip(mContext, bookIdd, new DlSimpleCallback() {
                @Override
                public void progress(String completeSize, long speed, long totalLength, int process, int status) {
                    super.progress(completeSize, speed, totalLength, process, status);
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }

                @Override
                public void error(Throwable throwable) {
                    super.error(throwable);
                    // The callback may fire after the fragment has lost its context. The log
                    // upload is skipped when mContext is null.
                    if (mContext != null) {
                        String name = "排序接口";
                        String desc = "排序接口解压缩失败";
                        UniNseSDK.getInstance().uploadSdkActionLog(mContext, name, bookIdd, "", true, desc);
                    }
                }

                @Override
                public void success(long fileTotalSize) {
                    super.success(fileTotalSize);
                    String a = String.format("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                    TLog.log(a);
                }
            });
        } else {
            // Any exception from the download check or the download start is swallowed. The sort
            // data then just stays absent, and the fragment still loads.
            try {
                if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                    String bookIdd = bookId;
                    NsData.downLoadTouchSortResObjZip(mContext, bookIdd, new DlSimpleCallback() {
                        @Override
                        public void progress(String completeSize, long speed, long totalLength, int process, int status) {
                            super.progress(completeSize, speed, totalLength, process, status);
                        }

                        @Override
                        public void error(Throwable throwable) {
                            super.error(throwable);
                            if (mContext != null) {
                                String name = "排序接口";
                                String desc = "排序接口解压缩失败";
                                UniNseSDK.getInstance().uploadSdkActionLog(mContext, name, bookIdd, "", true, desc);
                            }
                        }

                        @Override
                        public void success(long fileTotalSize) {
                            super.success(fileTotalSize);
                            String a = String.format("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                            TLog.log(a);
                        }
                    });
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void initWidget(View root) {
        super.initWidget(root);

        // All views are looked up before any listener or broadcast is wired. Each handler below
        // assumes its fields are already set.
        touchVpRoot = root.findViewById(R.id.touch_vp_root);

        mErrorLayout = root.findViewById(R.id.error_layout);
        mErrorLayout.setVisibility(View.GONE);
        mViewPager = root.findViewById(R.id.pager);
        title = root.findViewById(R.id.tv_title);
        tvPoint = root.findViewById(R.id.tv_point);
        tvReReadTitleTip = root.findViewById(R.id.re_read_title_tv);
        tvTranslate = root.findViewById(R.id.tv_translate);
        tvKeyworkds = root.findViewById(R.id.tv_key_words);
        tvLanguage = root.findViewById(R.id.tv_language);

        guideRv = root.findViewById(R.id.touch_guide_view);
        dguideRv = root.findViewById(R.id.rv_guide);
        guideIv = root.findViewById(R.id.iv_image);

        // OnMultiClickListener is used here, so the back arrow goes through the same onBackPressed
        // path as the system back key.
        ivBack = (ImageButton) root.findViewById(R.id.iv_back222);
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onBackPressed();
            }
        });

        continueReadLL = root.findViewById(R.id.ll_continue_read);
        reReadLL = root.findViewById(R.id.ll_re_read);
        singleReadLL = root.findViewById(R.id.ll_single_read);
        translateLL = root.findViewById(R.id.ll_translate);


        tryagainLL = root.findViewById(R.id.touch_error_try_view);
        tryagainLL.setVisibility(View.GONE);
        tryAgainRefleshBtn = root.findViewById(R.id.btn_try_again_reflesh);
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // The retry only runs with a network connection. It hides the retry panel and
                // shows mErrorLayout while getMyRes reloads. Offline, the panels stay as they are
                // and only a toast is shown.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    getMyRes();
                    tryagainLL.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(mContext, "无网络，请打开网络设置");
                }

            }
        });

        touchPlayBarView = root.findViewById(R.id.touch_playbar_view);
        moduleTouchPlayBarView = root.findViewById(R.id.touch_module_playbar_view);

        // These lookups are scoped to touchPlayBarView, not root. The play-bar ids are resolved
        // inside that bar's own layout.
        currentTimeTv = touchPlayBarView.findViewById(R.id.playerbar_start_timer_tv);
        endTimerTv = touchPlayBarView.findViewById(R.id.playerbar_end_timer_tv);

        playAndPauseIv = touchPlayBarView.findViewById(R.id.playerbar_pauseandplay_btn);

        closePbIv = touchPlayBarView.findViewById(R.id.playerbar_close_btn);

        mPlayBarSeekBar = touchPlayBarView.findViewById(R.id.playerbar_pb);

        // A null listener is set on the play bar itself.
        touchPlayBarView.setOnClickListener(null);

        mTopTipContinueReadIv = root.findViewById(R.id.iv_continue_read);
        mTopTipReReadIv = root.findViewById(R.id.iv_re_read);
        mTopTipSingleReadIv = root.findViewById(R.id.iv_single);
        mTopTipTranslateIv = root.findViewById(R.id.iv_translate);

        mTouchModuleTv = root.findViewById(R.id.tv_module);
        mTouchCotinueReadTv = root.findViewById(R.id.tv_continue_read);
        mTouchReReadTv = root.findViewById(R.id.tv_re_read);
        mTouchSingleReadTv = root.findViewById(R.id.tv_top_single);
        mTouchTopTranslateTv = root.findViewById(R.id.tv_top_translate);
        mTouchSettingTv = root.findViewById(R.id.tv_setting);


        ////模块播放条
        modulelayAndPauseIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_pauseandplay_btn);
        moduleClosePbIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_close_btn);
        ////注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.playerbar.chanage");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.show");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");

        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.hide");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.stop");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.point.nextpage");
        mIntentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");

        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
        mIntentFilter.addAction("com.minobex.ns.ui.reread.module.playerbar.show");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
        mIntentFilter.addAction("com.minobex.ns.activity.jump.next");

        localBroadcastManager.registerReceiver(mReceiver, mIntentFilter);


        // These views send clicks to the fragment's own click handler. tit_module and tit_setting
        // are registered by id here and again below through moduleButton and settingButton. The
        // later call replaces the earlier one with the same target.
        tvPoint.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvKeyworkds.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);

        root.findViewById(R.id.tit_module).setOnClickListener(this);
        root.findViewById(R.id.tit_setting).setOnClickListener(this);

        translateButton = (ImageButton) root.findViewById(R.id.tit_translate);
        continueReadButton = (ImageButton) root.findViewById(R.id.tit_continue_read);
        reReadButton = (ImageButton) root.findViewById(R.id.tit_re_read);
        singleReadButton = (ImageButton) root.findViewById(R.id.tit_single_read);
        moduleButton = (ImageButton) root.findViewById(R.id.tit_module);
        settingButton = (ImageButton) root.findViewById(R.id.tit_setting);

        settingButton.setOnClickListener(this);
        moduleButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        continueReadButton.setOnClickListener(this);
        reReadButton.setOnClickListener(this);
        singleReadButton.setOnClickListener(this);

        // init eye protection on/off
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
        // The current on/off value is saved back first. Then the window's protection level is
        // applied: the stored level when protection is on, and 0 when it is off.
        EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);

        // Tapping the error layout reloads through initData, not getMyRes.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                initData();
            }
        });
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);

                // When the SDK was entered from TongBuXue or Exercise, back only broadcasts the
                // middle-exit action, hides the module play bar and stops audio. It leaves closing
                // to whoever receives that broadcast.
                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    Intent it = new Intent("com.minobex.ns.sdk.middleexit");
                    UIHelper.sendBroadcast(mContext, it);
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                } else {

                    // isFirstDownLoad decides between the in-fragment back handling and finishing
                    // the host Activity outright. mContext must be an Activity here, or the cast
                    // throws.
                    if (!isFirstDownLoad) {
                        onTouchLearnBackPressed();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }

            }
        });

        // The language tab shows only for a non-null groupName that showLanguage accepts. In every
        // other case it is hidden.
        if (groupName != null) {
            if (showLanguage(groupName)) {
                tvLanguage.setVisibility(View.VISIBLE);
            } else {
                tvLanguage.setVisibility(View.GONE);
            }
        } else {
            tvLanguage.setVisibility(View.GONE);
        }

        // The shared audio manager is reset to status 0 and pointed at this fragment's context
        // each time the view is built.
        NewStandantPointAudioManager.getInstance().setStatus(0);
        NewStandantPointAudioManager.getInstance().setMcontext(mContext);
        // The AI-URL flag is cleared on every view setup.
        UniNseSDK.getInstance().setFromAIUrl(false);
        // A bookId containing "joinin" hides all four reading-mode entries: continue, re-read,
        // single and translate.
        if (bookId != null && bookId.contains("joinin")) {
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
        }
        // The module entry is hidden only for TongBuXue. The Exercise branch and the default
        // branch both make it visible.
        if (UniNseSDK.getInstance().isFromTongBuXue()) {
            moduleButton.setVisibility(View.GONE);
            mTouchModuleTv.setVisibility(View.GONE);
        } else if (UniNseSDK.getInstance().isFromExercise()) {
            moduleButton.setVisibility(View.VISIBLE);
            mTouchModuleTv.setVisibility(View.VISIBLE);
        } else {
            moduleButton.setVisibility(View.VISIBLE);
            mTouchModuleTv.setVisibility(View.VISIBLE);
        }
        playerbarAudioSpeedIv = touchPlayBarView.findViewById(R.id.playerbar_audio_speed);

        // 设置上方点读等文字颜色
        tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_color));
        tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
        tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
        tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));

    }

    @Override
    public boolean onBackPressed() {
        // Audio is stopped before either branch. The TongBuXue/Exercise branch calls stopAllStatus
        // again after hiding the module play bar.
        NewStandantPointAudioManager.getInstance().stopAllStatus();
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            Intent it = new Intent("com.minobex.ns.sdk.middleexit");
            UIHelper.sendBroadcast(mContext, it);
            hideModulePlayBar();
            NewStandantPointAudioManager.getInstance().stopAllStatus();
            // Returning true here marks the back press as consumed. The other branch leaves the
            // result to the base class.
            return true;
        } else {
            // Mirrors the title-bar back handler. Either onTouchLearnBackPressed runs, or the host
            // Activity is finished when isFirstDownLoad is set.
            if (!isFirstDownLoad) {
                onTouchLearnBackPressed();
            } else {
                ((Activity) mContext).finish();
            }
            return super.onBackPressed();
        }

    }


}
