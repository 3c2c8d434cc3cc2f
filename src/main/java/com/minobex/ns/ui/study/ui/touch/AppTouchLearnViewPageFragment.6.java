package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.tracker.api.click.ClickTrackAgent;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.TLog;

/**
 * Touch-learning page that binds the views, registers local broadcast actions on mReceiver and
 * fetches the sort resource used by the reread and continue-read modes. bookId and groupName are
 * read in initWidget, so they must be set before the view is built; setting them later has no
 * effect on the layout.
 */
public class AppTouchLearnViewPageFragment extends BaseFragment {
    public String bookId;

    public ViewPagerFixed mViewPager;
    public TextView title;
    public TextView tvPoint, tvTranslate, tvKeyworkds, tvLanguage,tvReReadTitleTip;
    public RelativeLayout guideRv,muluView;
    public TextView currentTimeTv,endTimerTv;
    public LinearLayout touchPlayBarView,bootomLL;
    public RelativeLayout moduleTouchPlayBarView;
    public RelativeLayout continueReadLL,reReadLL,singleReadLL,translateLL,settingLL;
    public ImageButton continueReadButton,translateButton,reReadButton,singleReadButton,settingButton,ivBack2;
    public ImageView playAndPauseIv,playerbarAudioSpeedIv,closePbIv,mTopTipTranslateIv,mTopTipReReadIv,mTopTipSingleReadIv,mTopTipContinueReadIv;
    public TextView mTouchCotinueReadTv,mTouchReReadTv,mTouchSingleReadTv,mTouchTopTranslateTv;
    public SeekBar mPlayBarSeekBar;
    public String groupName;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public LocalBroadcastManager localBroadcastManager;

    public LinearLayout tryagainLL;
    public Button tryAgainRefleshBtn;
    public RelativeLayout dguideRv;
    public ImageView guideIv;

    public ImageView modulelayAndPauseIv,moduleClosePbIv;

    public View touchVpRoot;

    @Override
    public void initWidget(View root) {
        super.initWidget(root);
        touchVpRoot = root.findViewById(R.id.touch_vp_root);
        mViewPager = (ViewPagerFixed) root.findViewById(R.id.pager);
        title = (TextView) root.findViewById(R.id.tv_title);
        tvPoint = root.findViewById(R.id.tv_point);
        Drawable drawablePoint = getResources().getDrawable(R.drawable.su_touch_tab_point_pad);
        // Each tab icon is sized to 52dp square by hand, because setCompoundDrawables uses the
        // bounds as given instead of the drawable's own size.
        drawablePoint.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvPoint.setCompoundDrawables(null,drawablePoint,null,null);
        guideRv = root.findViewById(R.id.touch_guide_view);
        dguideRv = root.findViewById(R.id.rv_guide);
        guideIv = root.findViewById(R.id.iv_image);
        tvReReadTitleTip = root.findViewById(R.id.re_read_title_tv);

        tvTranslate = root.findViewById(R.id.tv_translate);
        Drawable drawableTanslate = getResources().getDrawable(R.drawable.su_touch_tab_translate_pad);
        drawableTanslate.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvTranslate.setCompoundDrawables(null,drawableTanslate,null,null);

        tvKeyworkds = root.findViewById(R.id.tv_key_words);
        Drawable drawableKeyWords = getResources().getDrawable(R.drawable.su_touch_tab_key_words_pad_app);
        drawableKeyWords.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvKeyworkds.setCompoundDrawables(null,drawableKeyWords,null,null);

        tvLanguage = root.findViewById(R.id.tv_language);
        Drawable drawableLan = getResources().getDrawable(R.drawable.su_touch_tab_language_pad);
        drawableLan.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvLanguage.setCompoundDrawables(null,drawableLan,null,null);

        continueReadLL = root.findViewById(R.id.ll_continue_read);
        reReadLL = root.findViewById(R.id.ll_re_read);
        singleReadLL = root.findViewById(R.id.ll_single_read);
        translateLL = root.findViewById(R.id.ll_translate);
        settingLL =root.findViewById(R.id.ll_setting);
        tryagainLL = root.findViewById(R.id.touch_error_try_view);
        tryagainLL.setVisibility(View.GONE);
        tryAgainRefleshBtn = root.findViewById(R.id.btn_try_again_reflesh);
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // The retry is only attempted with a connection. Otherwise the error view stays
                // visible and a toast is shown instead.
                if (NetworkUtils.isNetworkConnected(mContext)){
                    getMyRes();
                    tryagainLL.setVisibility(View.GONE);
                }else{
                    ToastUtils.show(mContext,"无网络，请打开网络设置");
                }
            }
        });
        ivBack2 = root.findViewById(R.id.iv_back222);
        // This back button and titBack do the same thing in the same order: hide the module bar,
        // stop all audio, then finish the activity. Stopping the audio before finish keeps the
        // shared manager from playing on after the page is gone.
        ivBack2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                ((Activity)mContext).finish();
            }
        });
        muluView = root.findViewById(R.id.ll_module);
        muluView.setOnClickListener(this);
        touchPlayBarView = root.findViewById(R.id.touch_playbar_view);
        moduleTouchPlayBarView = root.findViewById(R.id.touch_module_playbar_view);
        currentTimeTv = touchPlayBarView.findViewById(R.id.playerbar_start_timer_tv);
        endTimerTv = touchPlayBarView.findViewById(R.id.playerbar_end_timer_tv);
        playAndPauseIv = touchPlayBarView.findViewById(R.id.playerbar_pauseandplay_btn);
        playerbarAudioSpeedIv = touchPlayBarView.findViewById(R.id.playerbar_audio_speed);
        closePbIv = touchPlayBarView.findViewById(R.id.playerbar_close_btn);
        mPlayBarSeekBar = touchPlayBarView.findViewById(R.id.playerbar_pb);
        View rootRl = touchPlayBarView.findViewById(R.id.playerbar_module);
        // The inner play-bar module is disabled and the bar gets a null click listener.
        rootRl.setEnabled(false);
        touchPlayBarView.setOnClickListener(null);
        bootomLL = root.findViewById(R.id.ll_bottom);

        modulelayAndPauseIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_pauseandplay_btn);
        moduleClosePbIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_close_btn);

        // Every action listed here goes to mReceiver. An action string that is missing from this
        // list is never delivered, even when the receiver handles it.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.playerbar.chanage");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.show");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.xx.trans");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.hide");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.stop");
        intentFilter.addAction("com.minobex.ns.ui.touch.point.nextpage");
        intentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
        intentFilter.addAction("com.minobex.ns.ui.reread.module.playerbar.show");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
        intentFilter.addAction("com.minobex.ns.activity.jump.next");
        // The receiver is registered on each initWidget call; nothing here unregisters it.
        localBroadcastManager.registerReceiver(mReceiver,intentFilter);

        tvPoint.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvKeyworkds.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);

        root.findViewById(R.id.tit_module).setOnClickListener(this);
        root.findViewById(R.id.tit_setting).setOnClickListener(this);

        translateButton = root.findViewById(R.id.tit_translate);
        continueReadButton = root.findViewById(R.id.tit_continue_read);
        reReadButton = root.findViewById(R.id.tit_re_read);
        singleReadButton = root.findViewById(R.id.tit_single_read);
        settingButton = root.findViewById(R.id.tit_setting);

        settingButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        continueReadButton.setOnClickListener(this);
        reReadButton.setOnClickListener(this);
        // The single-read button may not be in every layout, so it is null-checked, unlike the
        // other buttons here.
        if (singleReadButton!=null){
            singleReadButton.setOnClickListener(this);
        }
        mTopTipReReadIv = root.findViewById(R.id.iv_re_read);
        mTopTipTranslateIv = root.findViewById(R.id.iv_translate);
        mTopTipSingleReadIv = root.findViewById(R.id.iv_single);

        mTouchReReadTv = root.findViewById(R.id.tv_re_read);
        mTouchSingleReadTv = root.findViewById(R.id.tv_top_single);

        mTopTipContinueReadIv = root.findViewById(R.id.iv_continue_read);
        mTouchCotinueReadTv = root.findViewById(R.id.tv_continue_read);
        mTouchTopTranslateTv = root.findViewById(R.id.tv_top_translate);

        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                ((Activity)mContext).finish();
            }
        });

        // The language tab is shown only for a known group that showLanguage accepts. A null
        // groupName hides it.
        if (groupName != null) {
            if (showLanguage(groupName)) {
                tvLanguage.setVisibility(View.VISIBLE);
            } else {
                tvLanguage.setVisibility(View.GONE);
            }
        } else {
            tvLanguage.setVisibility(View.GONE);
        }
        // The shared audio manager is reset to status 0 and pointed at this context before any
        // mode can be used, so it does not carry state from an earlier page.
        NewStandantPointAudioManager.getInstance().setStatus(0);
        NewStandantPointAudioManager.getInstance().setMcontext(mContext);
        UniNseSDK.getInstance().setFromAIUrl(false);
        // The purchase permission is read once per view build. When it is false every mode entry
        // is hidden and the bottom bar is made INVISIBLE rather than GONE, so it still reserves
        // its space.
        boolean isCanBuy = UniNseSDK.getInstance().getNewAppBuyBookPermission();
        if (!isCanBuy){
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            settingLL.setVisibility(View.GONE);
            bootomLL.setVisibility(View.INVISIBLE);
        }
        // A bookId containing "joinin" hides the four mode entries and keeps only the setting
        // entry, and only when buying is allowed. Because this runs after the purchase check, it
        // can turn settingLL back to VISIBLE.
        if (bookId!=null && bookId.contains("joinin")) {
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            if (!isCanBuy) {
                settingLL.setVisibility(View.GONE);
            }else{
                settingLL.setVisibility(View.VISIBLE);
            }
            bootomLL.setVisibility(View.INVISIBLE);
        }
        // This is a plain substring test, so any bookId containing "sh" (including one that also
        // contains "joinin") lands here too. Unlike the branch above it leaves bootomLL as it was.
        if (bookId!=null && bookId.contains("sh")){
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            if (!isCanBuy) {
                settingLL.setVisibility(View.GONE);
            }else{
                settingLL.setVisibility(View.VISIBLE);
            }
        }

        // The page always opens on the point tab; the selection state and currentTouchTypeEnum are
        // set together so they agree.
        tvPoint.setSelected(true);
        tvTranslate.setSelected(false);
        tvLanguage.setSelected(false);
        tvKeyworkds.setSelected(false);
        currentTouchTypeEnum = TouchTypeEnum.POINT;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * With suc true the sort zip for bookId is always downloaded again. With suc false it is
     * downloaded only when DlManager reports it missing. Either way a failure is reported through
     * uploadSdkActionLog only while mContext is still non-null. The method is synchronized, but
     * the download callbacks run later and outside that lock.
     */
    public synchronized void initSortData(boolean suc) {
        if (suc){
            // The id is captured in a final local so the callbacks log the book requested, even if
            // bookId changes before they fire.
            final String path = bookId;
            NsData.downLoadTouchSortResObjZip(mContext, path, new DlSimpleCallback() {
                @Override
                public void success(long totalSize) {
                    super.success(totalSize);
                    TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ："  + "initsortdata suc");
                }

                @Override
                public void progress(String url, long downloadSize, long totalSize, int networkSpeed, int progress) {
                    super.progress(url, downloadSize, totalSize, networkSpeed, progress);
                }

                @Override
                public void error(Throwable e) {
                    super.error(e);
                    if (mContext != null) {
                        UniNseSDK.getInstance().uploadSdkActionLog(mContext, "排序接口", path, "", true, "排序接口解压缩失败");
                    }
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }
            });
        }else{
            // Any exception from the download check or from starting the download is swallowed, so
            // a failure here leaves the sort data absent without any notice.
            try {
                //验证如果没有下载,重新下载一次
                final String path = bookId;
                boolean bIsSortFileDownLoad = DlManager.getInstance(mContext).checkSortFileDownLoad(path);
                if (!bIsSortFileDownLoad) {
                    NsData.downLoadTouchSortResObjZip(mContext, path, new DlSimpleCallback() {
                        @Override
                        public void success(long totalSize) {
                            super.success(totalSize);
                            TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ："  + "initsortdata suc");
                        }

                        @Override
                        public void progress(String url, long downloadSize, long totalSize, int networkSpeed, int progress) {
                            super.progress(url, downloadSize, totalSize, networkSpeed, progress);
                        }

                        @Override
                        public void error(Throwable e) {
                            super.error(e);
                            if (mContext != null) {
                                UniNseSDK.getInstance().uploadSdkActionLog(mContext, "排序接口", path, "", true, "排序接口解压缩失败");
                            }
                        }

                    });
                }
            }catch (Exception e){

            }
        }
    }

}
